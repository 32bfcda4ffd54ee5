package com.lormedex.eaglegen.ast.rpcGen.exception

/**
 * Raised when a required field, such as an error's code, is absent.
 */
internal class MissingValueException(message: String) : BaseException(message)
