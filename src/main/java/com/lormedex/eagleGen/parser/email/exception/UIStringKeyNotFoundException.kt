package com.lormedex.eaglegen.parser.email.exception

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.parser.exception.EagleParserException

/**
 * Used when a email parameter's key is not found in the uiString.
 */
class UIStringKeyNotFoundException(message: String, location: FileLocation): EagleParserException(location, message)
