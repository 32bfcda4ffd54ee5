/*
 * Signals a value whose format is not allowed, such as a bad error code or severity.
 */
package com.lormedex.eaglegen.ast.rpcGen.exception

import com.lormedex.eaglegen.validator.exceptions.BaseException

internal class InvalidFormatException(message: String) : BaseException(message)
