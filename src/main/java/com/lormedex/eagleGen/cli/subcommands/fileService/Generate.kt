/*
 * Generates RPC code from file-service metadata. It checks the Kotlin package name first, builds a
 * FileServiceGenerator from the output directory, the file-service project and the package name,
 * and stores that generator in the shared context map. It then runs the generator into
 * generated-rpcs. Because the check comes first, a bad name aborts before any generator is built
 * or any file is written.
 */
package com.lormedex.eaglegen.cli.subcommands.fileService

import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import com.lormedex.eaglegen.ast.helpers.isKtPackageCase
import com.lormedex.eaglegen.cli.base.CliktCommandWithOutputDirectory
import com.lormedex.eaglegen.cli.exception.InvalidKTPackageNameException
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.fileServiceGenerator
import com.lormedex.eaglegen.cli.helpers.fileServiceProject
import com.lormedex.eaglegen.generator.FileServiceGenerator

/**
 * This class provides a CLIKT command to generate boilerplate code from the file-service metadata.
 */
class Generate : CliktCommandWithOutputDirectory(
    "Generates boilerplate code from file-service metadata and report any errors",
    "Output directory where the generated code will reside"
) {
    /**
     * Required at parse time, but its format is checked only inside run by validateKTPackageName.
     */
    private val ktPackageName by option(
        "--kt-package-name",
        help = "Package name to be used in the generated Kotlin server code. Ex: com.lormedex.eaglegen"
    ).required()

    // Shared map set up by the parent commands, created here if none exists yet
    private val context by findOrSetObject { mutableMapOf<String, Any>() }

    /**
     * Execution of this command
     */

    override fun run() {
        executeWithExceptionHandling {
            echo(MordantTheme.mute("Generating RPC from metadata provided in file-service.yml file ..."))

            validateKTPackageName(ktPackageName)

            // Written back into the shared map, replacing any generator stored there before.
            context.fileServiceGenerator = FileServiceGenerator(
                outputDirectory,
                context.fileServiceProject,
                ktPackageName,
            )

            // The three null arguments and the false flag are passed exactly as given.
            context.fileServiceGenerator.execute(
                "generated-rpcs",
                "RPC",
                null,
                null,
                null,
                false
            )

            this.echo(MordantTheme.success("RPC files generated successfully. 🎉🎉"))
        }
    }

    /**
     * Throws InvalidKTPackageNameException when isKtPackageCase fails. The exception leaves
     * through executeWithExceptionHandling in run. trimMargin removes everything up to each '|',
     * so the message is two lines.
     */
    private fun validateKTPackageName(packageName: String) {
        if (!packageName.isKtPackageCase()) {
            throw InvalidKTPackageNameException(
                """
                    |Provided Kotlin package name does not adhere to the proper format. 
                    |It should be of the form: com.lormedex.eaglegen
                    """.trimMargin()
            )
        }
    }
}
