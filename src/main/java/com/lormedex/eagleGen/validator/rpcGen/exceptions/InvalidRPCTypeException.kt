/*
 * Error for an invalid RPC type, carrying only a message and no location or cause.
 */
package com.lormedex.eaglegen.validator.rpcGen.exceptions

import com.lormedex.eaglegen.validator.exceptions.BaseException

class InvalidRPCTypeException(message: String) : BaseException(message)
