/*
 * Defines a Clikt subcommand that validates FreeMarker-based MJML email templates, renders them
 * into MJML files under the output directory, then parses and validates those files. When the UI
 * strings flag is set, the UI strings metadata is parsed and validated first. The resulting
 * project and its missing-localization list are passed to the later steps. The email generator,
 * email project and UI strings project are stored in a context map obtained through Clikt's
 * findOrSetObject. FTL validation and MJML generation must run before parsing, because the parser
 * reads the directory the generator writes to.
 */
package com.lormedex.eaglegen.cli.subcommands

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.flag
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.ast.UIStringsProject
import com.lormedex.eaglegen.bootstrap.helpers.DefaultBootstrapCommandOptions
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.emailGenerator
import com.lormedex.eaglegen.cli.helpers.emailProject
import com.lormedex.eaglegen.cli.helpers.inputDirectoryWithDefaultPath
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.outputDirectoryWithDefaultPath
import com.lormedex.eaglegen.cli.helpers.uiStringsProject
import com.lormedex.eaglegen.generator.EmailGenerator
import com.lormedex.eaglegen.parser.EmailParser
import com.lormedex.eaglegen.parser.UIStringsParser
import com.lormedex.eaglegen.validator.EmailValidator
import com.lormedex.eaglegen.validator.UIStringsValidator

import java.nio.file.Path
import java.nio.file.Paths

class Email : CliktCommand() {
    /**
     * Defaults to false. While false, the UI strings metadata is never read and a null project is
     * passed on to the generator and parser.
     */
    private val useUIStrings: Boolean by option("--use-ui-strings", help = "Specify if UIStrings keys are being used in the templates.").flag()
    /**
     * Only read when useUIStrings is set. Defaults to the bootstrap UI strings path.
     */
    private val uiStringsMetadata: Path by
        option("--ui-strings-input", help = "Input directory with metadata for UI Strings").inputDirectoryWithDefaultPath(
        Paths.get(DefaultBootstrapCommandOptions.UI_STRINGS_PATH)
    )
    private val inputDirectory: Path by
        option("-i", "--input", help = "Input directory with MJML template files.").inputDirectoryWithDefaultPath(
        Paths.get(DefaultBootstrapCommandOptions.EMAIL_PATH)
    )
    /**
     * Root for generated artifacts. MJML output goes to the email-artifacts/mjml folder beneath
     * it.
     */
    private val emailOutput: Path by
        option("-o", "--output", help = "Path to the output where generated kt-artifacts are stored.").outputDirectoryWithDefaultPath(
        Paths.get(DefaultBootstrapCommandOptions.TEMP_DIR)
    )
    /**
     * Reuses a map already set on an enclosing Clikt context, or creates an empty one. Values
     * assigned here are visible to any command sharing that context.
     */
    private val context by findOrSetObject { mutableMapOf<String, Any>() }

    /**
     * provides the helpText about the email command.
     * @param context of type [Context].
     */
    override fun help(context: Context): String {
        return "Validates and generates email templates."
    }

    override fun run() {
        executeWithExceptionHandling {

            // Stays null when UI strings are disabled. Both EmailGenerator and EmailParser receive
            // it as nullable.
            var uiStringsProject: UIStringsProject? = null
            // Filled only by UI strings validation, so it is empty when the flag is off. It is
            // later handed to AST validation.
            val missingLocalizations = mutableListOf<UIStringsValidator.MissingLocalization>()

            if (useUIStrings) {
                uiStringsProject = UIStringsParser(uiStringsMetadata).execute()
                val uiStringsValidator = UIStringsValidator(uiStringsMetadata, uiStringsProject)
                uiStringsValidator.validate()
                missingLocalizations.addAll(uiStringsValidator.missingLocalizations)
                // adding the uiStrings object to the context
                context.uiStringsProject = uiStringsProject
            }

            val emailValidator = EmailValidator(inputDirectory)
            // For example, an output of build/tmp gives build/tmp/email-artifacts/mjml.
            val mjmlOutputPath = emailOutput.resolve("email-artifacts/mjml")

            // Order matters: the FTL step writes the MJML files that the parsing step reads from
            // mjmlOutputPath.
            validateAndProcessFTLFiles(emailValidator, mjmlOutputPath, uiStringsProject)
            parseAndValidateEmailProject(uiStringsProject, mjmlOutputPath, emailValidator, missingLocalizations)
        }
    }

    private fun showUIStringsWithMissingLocale() {
        // Reads a collection held on EmailValidator itself rather than on this instance, so it is
        // only reported after validateAST has run.
        if (EmailValidator.uiStringsWithMissingLocale.isNotEmpty()) {
            echo(MordantTheme.info("Report for UI Strings used in template which don't have values defined for all locales:"))
            echo(MordantTheme.mute("Missing locales will fallback to default locale values."))
            // Groups entries by metadata file so each file header prints once. Each entry is
            // destructured into locale, an ignored second component and key.
            EmailValidator.uiStringsWithMissingLocale.groupBy { it.filePath }.forEach { (path, missingLocaleKeys) ->
                echo(MordantTheme.info("In UI Strings metadata: file://${path.toAbsolutePath()}"))
                missingLocaleKeys.forEach { (locale, _, key) ->
                    echo(MordantTheme.warn("> Key: $key is missing locale: $locale"))
                }
            }
        }
    }

    private fun validateAndProcessFTLFiles(
        emailValidator: EmailValidator,
        mjmlOutputPath: Path,
        uiStringsProject: UIStringsProject?
    ) {
        emailValidator.validateFTLFiles()
        echo(MordantTheme.success("Successfully validated MJML FTL files and respective subject FTL files!"))
        // The generator is stored in the context first, and the MJML rendering below is called
        // through that stored instance.
        context.emailGenerator =
            EmailGenerator(emailOutput, uiStringsProject, mjmlOutputPath, inputDirectory)
        context.emailGenerator.executeFTLTemplateForMJML()
        echo(MordantTheme.info("Generated MJML files at file://${mjmlOutputPath.toAbsolutePath()}"))
    }

    private fun parseAndValidateEmailProject(
        uiStringsProject: UIStringsProject?,
        mjmlOutputPath: Path,
        emailValidator: EmailValidator,
        missingLocalizations: MutableList<UIStringsValidator.MissingLocalization>
    ) {
        // Parses the generated MJML and subject files. The email project is stored in the context
        // before it is validated.
        context.emailProject = EmailParser(mjmlOutputPath, uiStringsProject).execute()
        echo(MordantTheme.success("Successfully parsed MJML and subject files!"))
        // Checks the parsed templates together with the missing localizations collected from UI
        // strings validation.
        emailValidator.validateAST(context.emailProject, missingLocalizations)
        echo(MordantTheme.success("Email template data has been successfully parsed and validated!"))
        showUIStringsWithMissingLocale()
    }
}
