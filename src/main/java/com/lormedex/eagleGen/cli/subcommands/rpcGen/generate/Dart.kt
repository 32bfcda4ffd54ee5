/*
 * Produces Dart code by running an external RPC generator with its dart-client subcommand. The
 * input and output directories are read from the map shared in the Clikt context, so they must
 * already be stored there. The token, username and optional project come from the command-line
 * options.
 */
package com.lormedex.eaglegen.cli.subcommands.rpcGen.generate

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import com.lormedex.eagleGen.common.rpcGen.RPCGen
import com.lormedex.eagleGen.common.rpcGen.buildRPCGenCommand
import com.lormedex.eagleGen.common.runCommand
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.rpcProjectInputDirectory
import com.lormedex.eaglegen.cli.helpers.rpcProjectOutput

class Dart : CliktCommand() {
    /**
     * Because the token and username are required, Clikt stops with an error before run when
     * either is missing.
     */
    private val token: String by option("-t", "--token", help = "The user's personal access token to fetch URL of the dependencies in the generated code.").required()
    private val username: String by option("-u", "--username", help = "The user's GitHub username to fetch URL of the dependencies in the generated code.").required()
    /**
     * When this option is omitted, project stays null and is passed to the command builder
     * unchanged.
     */
    private val project: String? by option("-p", "--project", help = "RPC root project name.")
    /**
     * This is the same context map that Generate writes rpcProjectOutput into.
     */
    private val context by findOrSetObject { mutableMapOf<String, Any>() }

    override fun help(context: Context): String = "Generates dart code."

    override fun run() {
        // The shared directory values are read here, when run is called, and turned into strings
        // with toString.
        val command = buildRPCGenCommand(
                subcommand = "dart-client",
                rpcGenPath = RPCGen.getRPCGenPath(),
                directory = context.rpcProjectInputDirectory.toString(),
                outputPath = context.rpcProjectOutput.toString(),
                project = project,
                dartToken = token,
                dartUserName = username,
        )

        runCommand(command)
        // This message is printed only after runCommand returns.
        echo(MordantTheme.success("Dart Code Generated Successfully! \uD83C\uDF89\uFE0F\uD83C\uDF89\uFE0F"))
    }
}
