/*
 * Defines a Clikt command that checks the --kt-package-name option, builds a
 * CommentServiceGenerator from the output directory, the project held in the shared context map
 * and that package name, and stores the generator back in the map. It then runs the generator with
 * "generated-rpcs" and "RPC". Because the map comes from findOrSetObject, commands that look up
 * the same context object can reuse the stored generator once this run has set it. All steps run
 * inside executeWithExceptionHandling.
 */
package com.lormedex.eaglegen.cli.subcommands.commentService

import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import com.lormedex.eaglegen.ast.helpers.isKtPackageCase
import com.lormedex.eaglegen.cli.base.CliktCommandWithOutputDirectory
import com.lormedex.eaglegen.cli.exception.InvalidKTPackageNameException
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.commentServiceGenerator
import com.lormedex.eaglegen.cli.helpers.commentServiceProject
import com.lormedex.eaglegen.generator.CommentServiceGenerator

class Generate : CliktCommandWithOutputDirectory(
    "Generates boilerplate code from comment-service metadata and report any errors",
    "Output directory where the generated code will reside",
) {
    private val ktPackageName by option(
        "--kt-package-name", help = "Package name to be used in the generated Kotlin server code. Ex: com.example.test"
    ).required()

    /**
     * findOrSetObject returns the map already attached to this context or a parent context, or
     * attaches a new empty one, so one map is shared down the command chain.
     */
    private val context: MutableMap<String, Any> by findOrSetObject { mutableMapOf<String, Any>() }

    override fun run() {
        executeWithExceptionHandling {
            echo(MordantTheme.mute("Generating RPC from metadata provided in comment-service.yml file ..."))
            // The name is checked before the generator is created, so a bad name throws
            // InvalidKTPackageNameException and execute is never reached.
            validateKTPackageName(ktPackageName)

            // Store the generator in the shared context so subcommands can reuse it
            context.commentServiceGenerator = CommentServiceGenerator(
                    outputDirectory, context.commentServiceProject, ktPackageName
                )
            context.commentServiceGenerator.execute(
                "generated-rpcs", "RPC"
            )

            echo(MordantTheme.success("RPC files generated successfully. 🎉🎉"))
        }
    }

    /* validations */

    private fun validateKTPackageName(ktPackageName: String) {
        if (!ktPackageName.isKtPackageCase()) {
            throw InvalidKTPackageNameException(
                """
                    |Provided Kotlin package name does not adhere to the proper format. 
                    |It should be of the form: com.example.eaglegen
                    """
            )
        }

    }
}
