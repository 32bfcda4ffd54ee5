package com.lormedex.eaglegen.parser.database.exception

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.parser.exception.EagleParserException

/**
 * This exception is to be thrown when it is determined the file is invalid due to an inability to find a `database`
 * configuration.
 */
class DatabaseConfigurationNotFoundException(location: FileLocation, message: String, cause: Throwable? = null) :
  EagleParserException(location, message, cause)
