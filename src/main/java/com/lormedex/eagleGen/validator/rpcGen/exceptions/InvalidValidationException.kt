/*
 * Error for an invalid validation, with no source location; an optional cause is forwarded to the
 * base class.
 */
package com.lormedex.eaglegen.validator.rpcGen.exceptions

import com.lormedex.eaglegen.validator.exceptions.BaseException

class InvalidValidationException(message: String, override val cause: Throwable? = null) :
    BaseException(message, cause)
