/*
 * Adds no behaviour of its own, passing location and message straight to EagleParserException.
 */
package com.lormedex.eaglegen.parser.uiStrings.exception

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.parser.exception.EagleParserException

internal class IllegalFileException(
        location: FileLocation,
        message: String
) : EagleParserException(
        location,
        message
)
