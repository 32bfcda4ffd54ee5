package com.lormedex.eaglegen.parser.email.exception

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.parser.exception.EagleParserException

/**
 * Used when a email parameter's uiString file does not exist.
 */
class UIStringFileNotFoundException(message: String, location: FileLocation): EagleParserException(location, message)
