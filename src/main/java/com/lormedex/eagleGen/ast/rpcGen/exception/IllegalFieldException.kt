package com.lormedex.eaglegen.ast.rpcGen.exception

/**
 * Raised when an error object holds a scalar or an unexpected field.
 */
internal class IllegalFieldException(message: String) : BaseException(message)
