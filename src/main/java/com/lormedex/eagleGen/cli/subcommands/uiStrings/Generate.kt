/*
 * Defines a Clikt subcommand that generates artifacts from UI Strings metadata for each platform
 * whose output directory option was given. run rejects the call with a UsageError when none of the
 * four directory options is set. It then handles the Kotlin server target before the FE target.
 * Each one builds a UIStringsGenerator over its own directory and the uiStringsProject read from
 * the shared command context, then calls generateUsingTemplate with a fixed output folder and
 * template folder. The Android and iOS branches print a warning instead. All of this runs inside
 * executeWithExceptionHandling.
 */
package com.lormedex.eaglegen.cli.subcommands.uiStrings

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.UsageError
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.uiStringsProject
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.outputDirectory
import com.lormedex.eaglegen.generator.UIStringsGenerator

class Generate : CliktCommand() {

    private val feOutputDirectory by
        option("--fe-output-directory", help = "Output directory for FE").outputDirectory()

    /**
     * Unlike the directory options this one has a default, so it is never null. The same package
     * name is passed to both the Kotlin server and the FE generation calls.
     */
    private val feTranslationPackageName by
        option("--fe-package-name", help = "Package name for FE")
            .default("@playground/fe-translation-artifacts")

    private val kotlinServerOutputDirectory by
        option("--kt-server-output-directory", help = "Output directory for Kotlin Server")
            .outputDirectory()

    private val androidOutputDirectory by
        option("--android-output-directory", help = "Output directory for Android")
            .outputDirectory()
    private val iosOutputDirectory by
        option("--ios-output-directory", help = "Output directory for iOS").outputDirectory()

    /**
     * Map kept in Clikt's context. findOrSetObject returns a map that this or a parent context
     * already holds, or stores and returns a new empty one, so uiStringsProject is read from state
     * shared between commands.
     */
    private val context by findOrSetObject { mutableMapOf<String, Any?>() }

    override fun help(context: Context) =
        "Generate Kotlin server code from UI Strings metadata."

    override fun run() {
        executeWithExceptionHandling {
            // All four directory options are nullable, so with none given the command would
            // otherwise finish having done nothing; this check turns that case into a usage error.
            if (feOutputDirectory == null &&
                kotlinServerOutputDirectory == null &&
                androidOutputDirectory == null &&
                iosOutputDirectory == null
            ) {
                throw UsageError(
                    """No output directory provided.
Atleast 1 output directory was expected."""
                )
            }
            kotlinServerOutputDirectory?.let { kotlinServerDirectory ->
                echo(MordantTheme.mute("Generating Kotlin server files from UI Strings metadata…"))
                val uiStringGeneratorUseCase =
                    UIStringsGenerator(kotlinServerDirectory, context.uiStringsProject)
                // useEagleRPCGen is false here and in the FE call, so the two calls differ only in
                // their output and template folder names.
                uiStringGeneratorUseCase.generateUsingTemplate(
                    outputFolderName = "kt-artifacts",
                    templateFolderName = "KOTLIN_SERVER",
                    fePackageName = this.feTranslationPackageName,
                    useEagleRPCGen = false
                )
                echo(MordantTheme.success("Kotlin files generated successfully! 🎉🎉"))
            }
            // This branch is independent of the Kotlin one, so passing both directories generates
            // both targets, Kotlin server first and then FE.
            feOutputDirectory?.let { feDirectory ->
                echo(MordantTheme.mute("Generating files for FE from UI Strings metadata…"))
                val uiStringGeneratorUseCase =
                    UIStringsGenerator(feDirectory, context.uiStringsProject)
                uiStringGeneratorUseCase.generateUsingTemplate(
                    outputFolderName = "fe-translation-artifacts",
                    templateFolderName = "FE",
                    fePackageName = this.feTranslationPackageName,
                    useEagleRPCGen = false
                )
                echo(MordantTheme.success("Files for FE generated successfully! 🎉🎉"))
            }

            androidOutputDirectory?.let {
                // Todo -> Add Code here
                echo(
                    MordantTheme.warn(
                        "UIString metadata generation for" +
                            " `Android` has not been implemented yet!!"
                    )
                )
            }
            iosOutputDirectory?.let {
                // Todo -> Add Code here
                echo(
                    MordantTheme.warn(
                        "UIString metadata generation for" +
                            " `iOS` has not been implemented yet!!"
                    )
                )
            }
        }
    }
}
