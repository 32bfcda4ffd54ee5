/*
 * Abstract base for the location-bound errors here; it takes location before message, and its
 * cause defaults to null.
 */
package com.lormedex.eaglegen.validator.rpcGen.exceptions

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.validator.exceptions.EagleValidatorException

abstract class RPCProjectException(location: FileLocation, message: String, cause: Throwable? = null) :
    EagleValidatorException(location, message, cause)
