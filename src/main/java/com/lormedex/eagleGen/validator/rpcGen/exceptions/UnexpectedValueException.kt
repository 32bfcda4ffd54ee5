/*
 * Error for an unexpected value, tied to a source location, with message first.
 */
package com.lormedex.eaglegen.validator.rpcGen.exceptions

import com.lormedex.eaglegen.ast.FileLocation

class UnexpectedValueException(message: String, location: FileLocation) : RPCProjectException(location, message)
