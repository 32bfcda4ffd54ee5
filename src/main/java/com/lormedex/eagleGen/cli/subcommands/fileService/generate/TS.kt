/*
 * Clikt subcommand "ts" that reads a required RPC package name and an optional output package
 * name. It checks both with isTsPackageCase, then asks the shared fileServiceGenerator for
 * TypeScript output under "file-service". A bad name stops the run before generation. Progress and
 * success messages are echoed around the call, and failures go through
 * executeWithExceptionHandling.
 */
package com.lormedex.eaglegen.cli.subcommands.fileService.generate

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import com.lormedex.eaglegen.ast.helpers.isTsPackageCase
import com.lormedex.eaglegen.cli.exception.InvalidTSPackageNameException
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.fileServiceGenerator

class TS : CliktCommand("ts") {

    override fun help(context: Context): String =
        "Generate Typescript boilerplate code for file-service."

    /**
     * Required, so Clikt reports an error during parsing if the option is missing, and run is
     * never reached.
     */
    private val tsRPCPackageName: String by option(
        "--ts-rpc-package-name",
        help = "Package name to be used in the ts-generated RPCs. " +
            "Ex: @example-org/playground-rpcs"
    ).required()

    private val tsPackageName: String by option(
        "--ts-package-name",
        help = "Override the name of the generated Typescript package for file-service. " +
            "Ex: @eagle-gen/file-serice"
    ).default("@eagle-gen/file-service")

    // Shared map found in this or an ancestor context, created if absent.
    private val context by findOrSetObject {
        mutableMapOf<String, Any>()
    }

    override fun run() = executeWithExceptionHandling {
        echo(MordantTheme.mute("Generating FE package for file-service"))

        // The names are checked in this order, and the first one that fails throws before execute
        // is called.
        validateTSPackageName(tsRPCPackageName)
        validateTSPackageName(tsPackageName)
        context.fileServiceGenerator.execute(
            "file-service",
            "TS",
            tsRPCPackageName,
            tsPackageName,
            useEagleRPCGen = false
        )

        echo(MordantTheme.success("Typescript files generated successfully! 🎉🎉"))
    }

    /**
     * Throws InvalidTSPackageNameException when the name fails isTsPackageCase, and otherwise
     * returns with no effect.
     */
    private fun validateTSPackageName(packageName: String) {
        if (!packageName.isTsPackageCase()) {
            throw InvalidTSPackageNameException(
                """
                    |Provided typescript package name does not adhere to the proper format.
                    |It should be of the form: "@example-org/playground-rpcs".
                    """
            )
        }
    }
}
