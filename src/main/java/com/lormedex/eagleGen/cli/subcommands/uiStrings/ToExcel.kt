/*
 * Defines a Clikt subcommand that writes an Excel file from the UI Strings project to the required
 * --output path. It reads the project from the shared command context and passes both to
 * UIStringsGenerator.generateExcelFile. It then prints the file's absolute path.
 */
package com.lormedex.eaglegen.cli.subcommands.uiStrings

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.uiStringsProject
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.outputFileRequired
import com.lormedex.eaglegen.generator.UIStringsGenerator

class ToExcel : CliktCommand() {

    private val outputFile by
        option("-o", "--output", help = "Output file path, to store excel data").outputFileRequired()

    /**
     * This is the same context map type as in Generate, and an empty map is stored only if no
     * context up the chain already holds one.
     */
    private val context by findOrSetObject { mutableMapOf<String, Any?>() }

    override fun help(context: Context) =
        "Run validate and generate an Excel file with the current key/value pairs of all localizations."

    override fun run() {
        executeWithExceptionHandling {
            echo(MordantTheme.mute("Generating Excel file from UI Strings metadata…"))
            val uiStringsProject = context.uiStringsProject
            UIStringsGenerator(outputFile, uiStringsProject).generateExcelFile()
            echo(MordantTheme.success("Excel file generated successfully! 🎉🎉"))
            echo(MordantTheme.info("Path to Excel File: file://${outputFile.toAbsolutePath()}"))
        }
    }
}
