package com.lormedex.eaglegen.parser.email.exception

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.parser.exception.EagleParserException

/**
 * This exception is to be thrown when a uiString file is entered.
 */
class UIStringNotSupportedException(message: String, location: FileLocation): EagleParserException(location, message)
