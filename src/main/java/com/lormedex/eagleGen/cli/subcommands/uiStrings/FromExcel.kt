/*
 * Reads an XLSX file and has UIStringsGenerator write YAML metadata for UI strings into an output
 * directory, which defaults to the bootstrap UI strings path. The generator returns the entries it
 * could not qualify. display groups those entries by file path and prints them as warnings after
 * the success lines. All of run goes through executeWithExceptionHandling, and the UI strings
 * project comes from the shared context map.
 */
package com.lormedex.eaglegen.cli.subcommands.uiStrings

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.ast.UIStringsProject
import com.lormedex.eaglegen.bootstrap.helpers.DefaultBootstrapCommandOptions
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.uiStringsProject
import com.lormedex.eaglegen.cli.helpers.inputFileRequired
import com.lormedex.eaglegen.cli.helpers.outputDirectoryWithDefaultPath
import com.lormedex.eaglegen.generator.UIStringsGenerator
import java.nio.file.Path
import java.nio.file.Paths

class FromExcel : CliktCommand() {
    override fun help(context: Context): String = "Read a XLSX file, then update the values in the localization folder with the values present in the file."
    private val inputFile: Path by option("-i", "--input", help = "Input file path containing XLSX data").inputFileRequired()
    private val outputDirectory by option("-o", "--output", help = "Output directory for UI strings metadata files").outputDirectoryWithDefaultPath(Paths.get(DefaultBootstrapCommandOptions.UI_STRINGS_PATH))
    private val context by findOrSetObject { mutableMapOf<String, Any>() }

    /**
     * The success and path lines are printed before the report, so they appear even when some keys
     * come back unqualified.
     */
    override fun run() = executeWithExceptionHandling {
        echo(MordantTheme.mute("Generating UIString Metadata files from Excel file…"))
        val uiStringsProject: UIStringsProject = context.uiStringsProject
        val unqualifiedUIStrings = UIStringsGenerator(outputDirectory, uiStringsProject).generateYAMLMetadataAndReturnUnqualifiedKeys(inputFile)
        echo(MordantTheme.success("YAML files generated successfully! \uD83C\uDF89\uD83C\uDF89"))
        echo(MordantTheme.info("Path to generated metadata: file://${outputDirectory.toAbsolutePath()}"))
        display(unqualifiedUIStrings)
    }

    private fun display(
        unqualifiedUIStrings: List<UIStringsGenerator.UnqualifiedUIString>
    ) {
        // The heading is printed only when there is something to report, so an empty list prints
        // nothing at all.
        if (unqualifiedUIStrings.isNotEmpty()) {
            echo(MordantTheme.bold("\nReport for Unqualified Keys:"))
        }
        // groupBy keeps the order in which paths first appear. For example, entries for a.yaml,
        // b.yaml, a.yaml print as a.yaml with two keys, then b.yaml with one key.
        unqualifiedUIStrings.groupBy { it.path }.forEach { (path, uiStrings) ->
            echo(MordantTheme.info("Path -> file://${path}"))
            // Destructuring skips the first component of each entry and uses the second for the
            // key and the third for the message, one line per entry.
            uiStrings.forEach { (_, uiString, message) ->
                echo(
                    MordantTheme.warn(uiString.key) + " " + MordantTheme.mute("   -----    ${message}")
                )
            }
        }
    }
}
