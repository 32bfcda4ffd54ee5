/*
 * Gathers the email template settings for the bootstrap command as a Clikt option group and hands
 * them over as one ProjectConfig.EmailConfig. Path options take defaults from
 * DefaultBootstrapCommandOptions, the UI strings switch is a plain flag, and the token and package
 * name are optional strings. All values are read together in emailConfig, so it must be read only
 * after parsing.
 */
package com.lormedex.eaglegen.cli.subcommands.bootstrap.optionGroup

import com.github.ajalt.clikt.parameters.groups.OptionGroup
import com.github.ajalt.clikt.parameters.options.flag
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.bootstrap.ProjectConfig
import com.lormedex.eaglegen.bootstrap.helpers.DefaultBootstrapCommandOptions
import com.lormedex.eaglegen.cli.helpers.inputDirectoryWithDefaultPath
import com.lormedex.eaglegen.cli.helpers.outputDirectoryWithDefaultPath
import java.nio.file.Path
import java.nio.file.Paths

class EmailConfigOptionGroup : OptionGroup(name = "Email Configuration:") {
    /**
     * A flag takes no value: present means true, omitted means false.
     */
    private val useUIStrings: Boolean by option(
        "--use-email-ui-strings",
        help = "Specify if UIStrings keys are being used in the templates.",
    ).flag()

    private val uiStringsMetadata: Path by option(
        "--email-ui-strings-input",
        help = "Input directory with metadata for UI Strings",
    )
        .inputDirectoryWithDefaultPath(defaultPath = Paths.get(DefaultBootstrapCommandOptions.UI_STRINGS_PATH))

    private val inputDirectory: Path by option(
        "--email-input",
        help = "Input directory with MJML template files.",
    )
        .inputDirectoryWithDefaultPath(defaultPath = Paths.get(DefaultBootstrapCommandOptions.EMAIL_PATH))

    /**
     * Defaults to the same TEMP_DIR path as --temp-directory in DirectoryConfigOptionGroup. Unless
     * one of them is set, both resolve to the same directory.
     */
    private val emailOutput: Path by option(
        "--email-output",
        help = "Path to the output where generated kt-artifacts are stored.",
    )
        .outputDirectoryWithDefaultPath(defaultPath = Paths.get(DefaultBootstrapCommandOptions.TEMP_DIR))

    /**
     * Null when the option is omitted, and passed on as authToken without any check here.
     */
    private val mjmlAuthToken: String? by option(
        "--mjml-auth-token",
        help = "Token for MJML API. The value shall be provided as username:password encoded in the base64 format.",
    )

    private val ktPackageName: String? by option(
        "--email-kt-package-name",
        help = "Kotlin package name for email module in generated Kotlin artifacts."
    )

    /**
     * useUIStrings and uiStringsMetadata are passed independently, so the metadata path is filled
     * in even when the flag is false.
     */
    val emailConfig: ProjectConfig.EmailConfig by lazy {
        ProjectConfig.EmailConfig(
            useUIStrings = useUIStrings,
            uiStringsMetadata = uiStringsMetadata,
            inputDirectory = inputDirectory,
            outputDirectory = emailOutput,
            authToken = mjmlAuthToken,
            ktPackageName = ktPackageName
        )
    }
}
