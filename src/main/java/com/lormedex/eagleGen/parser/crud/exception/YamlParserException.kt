package com.lormedex.eaglegen.parser.crud.exception

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.parser.exception.EagleParserException

/**
 * If there is an invalid YAML syntax, this exception can be thrown.
 */
class YamlParserException(location: FileLocation, message: String, override val cause: Throwable?): EagleParserException(
    location,
    message,
    cause
)
