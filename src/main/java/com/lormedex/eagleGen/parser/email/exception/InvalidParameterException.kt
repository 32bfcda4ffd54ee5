package com.lormedex.eaglegen.parser.email.exception

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.parser.exception.EagleParserException

/**
 * Used when a email parameter's value is not recognized processed.
 */
class InvalidParameterException(message: String, location: FileLocation): EagleParserException(location, message)
