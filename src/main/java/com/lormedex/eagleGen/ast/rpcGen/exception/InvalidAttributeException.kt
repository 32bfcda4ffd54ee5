/*
 * Reports a failed RPC definition together with its source file location and an optional cause.
 */
package com.lormedex.eaglegen.ast.rpcGen.exception

import com.lormedex.eaglegen.ast.FileLocation

internal class InvalidAttributeException(
    location: FileLocation,
    message: String,
    cause: Throwable? = null,
) : RPCProjectException(location, message, cause)
