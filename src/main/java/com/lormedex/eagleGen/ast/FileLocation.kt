/*
 * Records a position in a source file and turns a message into error text that points to it. The
 * two extra constructors fill path, line and column from a Jackson parser's current location or
 * from a given JsonLocation. getErrorMessage puts the message on its own line, then appends the
 * text built by getLocationPath.
 */
package com.lormedex.eaglegen.ast

import com.fasterxml.jackson.core.JsonLocation
import com.fasterxml.jackson.core.JsonParser
import java.nio.file.Path

data class FileLocation(
    val location: Path,
    val lineNumber: Int? = null,
    val columnNumber: Int? = null
) {
    /**
     * The path is the string form of the raw content held by the parser's content reference.
     */
    constructor(parser: JsonParser) :
            this(
                location = Path.of(parser.currentLocation().contentReference().rawContent.toString()),
                lineNumber = parser.currentLocation().lineNr,
                columnNumber = parser.currentLocation().columnNr
            )

    constructor(jsonLocation: JsonLocation) :
            this(
                location = Path.of(jsonLocation.contentReference().rawContent.toString()),
                lineNumber = jsonLocation.lineNr,
                columnNumber = jsonLocation.columnNr
            )

    fun getErrorMessage(message: String): String {
        val errorMessageBuilder = StringBuilder()
        errorMessageBuilder.appendLine(message)
        errorMessageBuilder.appendLine(getLocationPath())
        return errorMessageBuilder.toString()
    }

    private fun getLocationPath(): String {
        val errorLocationBuilder = StringBuilder()
        errorLocationBuilder.appendLine("Error occurred in file:")
        // Using the absolute path lets the file URL resolve regardless of the working directory.
        errorLocationBuilder.append("file://${location.toAbsolutePath()}")
        lineNumber?.let {
            errorLocationBuilder.append(":$it")
            errorLocationBuilder.append(":$columnNumber")
        }
        return errorLocationBuilder.toString()
    }
}
