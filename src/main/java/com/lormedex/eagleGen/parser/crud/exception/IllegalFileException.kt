package com.lormedex.eaglegen.parser.crud.exception

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.parser.exception.EagleParserException

/**
 * This exception is thrown when the YAML file is not valid, such as a file missing the 'version' property.
 */
class IllegalFileException(location: FileLocation, message: String): EagleParserException(location, message)
