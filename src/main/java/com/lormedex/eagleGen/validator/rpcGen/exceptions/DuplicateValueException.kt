/*
 * Error for a duplicated value; the constructor takes the message first, then passes location
 * first to the base class.
 */
package com.lormedex.eaglegen.validator.rpcGen.exceptions

import com.lormedex.eaglegen.ast.FileLocation

class DuplicateValueException(message: String, location: FileLocation) : RPCProjectException(location, message)
