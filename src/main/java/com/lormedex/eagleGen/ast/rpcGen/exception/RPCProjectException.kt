/*
 * Abstract base for RPC project exceptions; it passes the file location, the message and an
 * optional cause unchanged to EagleASTException.
 */
package com.lormedex.eaglegen.ast.rpcGen.exception

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.exception.EagleASTException

abstract class RPCProjectException(
    location: FileLocation,
    message: String,
    cause: Throwable? = null,
) : EagleASTException(location, message, cause)
