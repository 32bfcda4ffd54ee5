/*
 * Signals that a required field, such as an error's code, is absent.
 */
package com.lormedex.eaglegen.ast.rpcGen.exception

import com.lormedex.eaglegen.validator.exceptions.BaseException

internal class MissingValueException(message: String) : BaseException(message)
