/*
 * A Clikt command that works out an output directory and stores it in a map shared through the
 * Clikt context, so other commands can read it. The directory comes from the -o option, or from a
 * default temporary path when the option is not given. The Dart generator reads this same value as
 * rpcProjectOutput, so this run must happen before that generator runs.
 */
package com.lormedex.eaglegen.cli.subcommands.rpcGen

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.bootstrap.helpers.DefaultBootstrapCommandOptions
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.outputDirectoryWithDefaultPath
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.rpcProjectOutput
import java.nio.file.Paths

class Generate : CliktCommand() {
    /**
     * findOrSetObject returns the map already stored in the context, or stores a new empty one, so
     * every command using it shares the same map.
     */
    private val context by findOrSetObject { mutableMapOf<String, Any>() }
    private val outputDirectory by
            option(
                    "-o", "--output",
                    help = "Path to output directory where the artifacts directory for different platforms will be generated."
            ).outputDirectoryWithDefaultPath(Paths.get(DefaultBootstrapCommandOptions.TEMP_DIR))

    override fun help(context: Context): String = "Generates RPC code for different platforms."

    override fun run() {
        executeWithExceptionHandling {
            echo(MordantTheme.info("Output Directory: ${outputDirectory.toAbsolutePath()}"))
            // Storing the path in the shared map is what passes it on to later commands.
            context.rpcProjectOutput = outputDirectory
        }
    }
}
