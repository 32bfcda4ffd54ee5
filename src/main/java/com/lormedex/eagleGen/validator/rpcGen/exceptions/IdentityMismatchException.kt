/*
 * Error for an identity mismatch; it carries a message and the source location.
 */
package com.lormedex.eaglegen.validator.rpcGen.exceptions

import com.lormedex.eaglegen.ast.FileLocation

class IdentityMismatchException(message: String, location: FileLocation) : RPCProjectException(location, message)
