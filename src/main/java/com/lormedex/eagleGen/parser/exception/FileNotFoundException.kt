package com.lormedex.eaglegen.parser.exception

import com.lormedex.eaglegen.ast.FileLocation

/**
 * This exception is to be thrown when a file cannot be found.
 */
class FileNotFoundException(location: FileLocation, message: String): EagleParserException(location, message)
