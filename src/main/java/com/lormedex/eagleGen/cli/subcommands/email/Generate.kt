/*
 * Renders the email templates, derives localized templates from them and then generates Kotlin
 * server code, all in one command run. Every step reads the email generator and email project from
 * the shared context map. The first two steps share one HTML folder: the render step writes to it
 * and the localization step reads from it, so they must run in that order.
 */
package com.lormedex.eaglegen.cli.subcommands.email

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import com.lormedex.eaglegen.bootstrap.helpers.DefaultBootstrapCommandOptions
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.emailGenerator
import com.lormedex.eaglegen.cli.helpers.emailProject
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.inputDirectoryWithDefaultPath
import com.lormedex.eaglegen.cli.helpers.nullableUIStringsProject
import java.nio.file.Paths

/**
 * This class provides a CLIKT command to generate boilerplate code for the files related to the email template.
 */
class Generate : CliktCommand() {

    /**
     * Optional, so it may be null; a null value is passed unchanged into renderHTML.
     */
    private val authToken by option(
        "--auth-token",
        help = "The auth token is a combination of username:secretkey in the base64 format. " +
            "The credentials can be generated at: https://mjml.io/api.\n" +
            "If this option is not provided, Eagle-Gen will look for a local MJML installation in the FE directory."
    )

    /**
     * Required, so Clikt stops with a usage error before run is reached if it is missing.
     */
    private val ktPackageName by option(
        "--kt-package-name",
        help = "Kotlin package name for email module in generated Kotlin artifacts. Ex: com.lormedex.eagle.playground"
    ).required()

    /**
     * Falls back to the default FE path from DefaultBootstrapCommandOptions when the option is not
     * given.
     */
    private val feDirectory by option(
        "--fe-directory",
        help = "Path to the directory where FE project is stored. This is used for local MJML installation for rendering emails."
    ).inputDirectoryWithDefaultPath(Paths.get(DefaultBootstrapCommandOptions.FE_PATH))

    // Shared map set up by the parent commands, created here if none exists yet
    private val context by findOrSetObject { mutableMapOf<String, Any>() }

    /**
     * One line description of the command
     */

    override fun help(context: Context) = "Generates boilerplate code for email template."

    /**
     * Execution of this command
     */

    override fun run() {
        // The three steps run one after another in one block, so an exception in any step skips
        // the steps after it and goes to the shared exception handler.
        executeWithExceptionHandling {
            // This relative folder is the render step's output and the localization step's input.
            val htmlFolder = "email-artifacts/html"
            generateHTML(htmlFolder)
            generateLocalizedHTML(htmlFolder)
            generateEmailKotlinServer()
        }
    }

    /**
     * Reads the MJML sources from email-artifacts/mjml and writes the rendered HTML into
     * htmlFolder. It uses the token if one is given, otherwise the FE directory.
     */
    private fun generateHTML(htmlFolder: String) {
        echo(MordantTheme.mute("\nUsing the auth token provided to generate HTML files through MJML API..."))
        context.emailGenerator.renderHTML(
            authToken,
            feDirectory,
            context.emailProject,
            "email-artifacts/mjml",
            htmlFolder,
        )
        echo(MordantTheme.success("HTML files generated successfully!"))
    }

    /**
     * Its success message prints only if the generator call returns without throwing.
     */
    private fun generateLocalizedHTML(htmlFolder: String) {
        context.emailGenerator.generateLocalizedHTMLTemplates(
            context.emailProject,
            htmlFolder,
        )
        echo(MordantTheme.success("Localized FTL template files generated successfully!"))
    }

    /**
     * Uses the nullable UI strings project, so this step is also called when no UI strings project
     * was set up. The target "KOTLIN_SERVER" and the flag false are passed as given.
     */
    private fun generateEmailKotlinServer() {
        context.emailGenerator.executeFTLTemplateForKotlinServer(
            context.emailProject,
            context.nullableUIStringsProject,
            "kt-artifacts",
            "KOTLIN_SERVER",
            ktPackageName,
            false,
        )
        echo(MordantTheme.success("Kotlin Server code successfully generated!"))
    }
}
