/*
 * Error for an entity that cannot be found; it carries a message and the source location.
 */
package com.lormedex.eaglegen.validator.rpcGen.exceptions

import com.lormedex.eaglegen.ast.FileLocation

class EntityNotFoundException(message: String, location: FileLocation) : RPCProjectException(location, message)
