package com.lormedex.eaglegen.parser.database.exception

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.parser.exception.EagleParserException

/**
 * This exception is to be thrown when a connection string contains invalid information that cannot be supported (such as
 * an invalid protocol).
 */
class InvalidConnectionCredentialsException(location: FileLocation, message: String, cause: Throwable? = null) :
  EagleParserException(location, message, cause)
