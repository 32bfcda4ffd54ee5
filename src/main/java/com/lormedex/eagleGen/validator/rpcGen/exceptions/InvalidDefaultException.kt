/*
 * Error for an invalid default, with no source location; an optional cause is forwarded to the
 * base class.
 */
package com.lormedex.eaglegen.validator.rpcGen.exceptions

import com.lormedex.eaglegen.validator.exceptions.BaseException

class InvalidDefaultException(message: String, override val cause: Throwable? = null) :
    BaseException(message, cause)
