/*
 * Implements the ui-strings command, which parses the UI strings metadata files in a directory and
 * then validates the result. Both the parsed project and the validator are kept in a map shared
 * through the Clikt context. Each step runs inside executeWithExceptionHandling, so each later
 * message prints only if the step before it did not throw.
 */
package com.lormedex.eaglegen.cli.subcommands

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.bootstrap.helpers.DefaultBootstrapCommandOptions
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.uiStringsProject
import com.lormedex.eaglegen.cli.helpers.uiStringsValidator
import com.lormedex.eaglegen.cli.helpers.inputDirectoryWithDefaultPath
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.parser.UIStringsParser
import com.lormedex.eaglegen.validator.UIStringsValidator
import java.nio.file.Paths

class UIStrings : CliktCommand(name = "ui-strings") {
    override fun help(context: Context) = "Generate UI strings from eagle metadata."

    private val context by findOrSetObject { mutableMapOf<String, Any>() }
    /**
     * Without -i or --input, the directory comes from UI_STRINGS_PATH through
     * inputDirectoryWithDefaultPath.
     */
    private val inputDirectory by option("-i", "--input", help = "Input directory containing UI Strings metadata files")
        .inputDirectoryWithDefaultPath(Paths.get(DefaultBootstrapCommandOptions.UI_STRINGS_PATH))

    override fun run() {
        executeWithExceptionHandling {
            echo(MordantTheme.mute("Parsing UI Strings files..."))
            context.uiStringsProject = UIStringsParser(inputDirectory).execute()

            echo(MordantTheme.success("UI Strings data successfully parsed! \uD83C\uDF89\uD83C\uDF89"))

            echo(MordantTheme.mute("Validating..."))
            // The validator is stored in the shared context rather than a local variable, so it
            // stays reachable by others sharing that map. It checks the project stored just above.
            context.uiStringsValidator = UIStringsValidator(inputDirectory, context.uiStringsProject)
            context.uiStringsValidator.validate()

            echo(MordantTheme.success("UI Strings data successfully validated! \uD83C\uDF89\uD83C\uDF89"))
        }
    }
}
