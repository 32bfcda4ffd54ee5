package com.lormedex.eaglegen.ast.rpcGen.exception

/**
 * Raised for an error code with too many dots or an unknown severity.
 */
internal class InvalidFormatException(message: String) : BaseException(message)
