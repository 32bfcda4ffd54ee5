/*
 * Error for an invalid case, tied to a source location, with message first.
 */
package com.lormedex.eaglegen.validator.rpcGen.exceptions

import com.lormedex.eaglegen.ast.FileLocation

class InvalidCaseException(message: String, location: FileLocation) : RPCProjectException(location, message)
