/*
 * Implements the rpc-gen command, which parses the RPC definition files in a directory, stores the
 * parsed project and that directory in a map shared through the Clikt context, and then validates
 * the project. The steps run in that order inside executeWithExceptionHandling, so the success
 * message prints only if neither parsing nor validation throws.
 */
package com.lormedex.eaglegen.cli.subcommands

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.bootstrap.helpers.DefaultBootstrapCommandOptions
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.rpcProject
import com.lormedex.eaglegen.cli.helpers.inputDirectoryWithDefaultPath
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.rpcProjectInputDirectory
import com.lormedex.eaglegen.parser.RPCProjectParser
import com.lormedex.eaglegen.validator.RPCProjectValidator
import java.nio.file.Paths

class RPCGen : CliktCommand(name = "rpc-gen") {
    override fun help(context: Context): String {
        return "Validates and generates RPC code for different platforms."
    }

    /**
     * Resolved lazily on first use in run(): if no map is already registered in the context chain,
     * an empty one is created and registered, so other commands in the same invocation see the
     * same entries.
     */
    private val context by findOrSetObject { mutableMapOf<String, Any>() }
    private val inputDirectory by option(
        "-d",
        "--directory",
        help = "Path to directory where RPC definition files that needs to be parsed are present.",
    ).inputDirectoryWithDefaultPath(Paths.get(DefaultBootstrapCommandOptions.RPC_PATH))

    override fun run() {
        executeWithExceptionHandling {
            echo(MordantTheme.mute("Validating RPCs..."))
            echo(MordantTheme.info("Input Directory: ${inputDirectory.toAbsolutePath()}"))

            // Parse the RPC
            context.rpcProject = RPCProjectParser(inputDirectory).execute()

            // Set the input directory...
            context.rpcProjectInputDirectory = inputDirectory

            // The validator reads the project back from the context, so the project must be stored
            // above first.
            val validator = RPCProjectValidator(inputDirectory, context.rpcProject)
            validator.validate()
            echo(MordantTheme.success("Passed all RPC checks successfully!"))
        }
    }
}
