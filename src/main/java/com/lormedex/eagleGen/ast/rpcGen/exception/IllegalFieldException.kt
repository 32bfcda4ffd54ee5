/*
 * Signals an unexpected field name, or a value node where an object is needed.
 */
package com.lormedex.eaglegen.ast.rpcGen.exception

import com.lormedex.eaglegen.validator.exceptions.BaseException

internal class IllegalFieldException(message: String) : BaseException(message)
