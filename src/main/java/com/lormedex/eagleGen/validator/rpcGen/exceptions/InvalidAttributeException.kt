/*
 * Error for an invalid attribute, tied to a source location; an optional cause is exposed as an
 * override and also forwarded to the base class.
 */
package com.lormedex.eaglegen.validator.rpcGen.exceptions

import com.lormedex.eaglegen.ast.FileLocation

class InvalidAttributeException(message: String, location: FileLocation, override val cause: Throwable? = null) :
    RPCProjectException(location, message, cause)
