/*
 * Defines the pg-rpc subcommand, which drives an external RPC generation tool in two stages. It
 * first runs pgrpc-gen over the project input directory. Unless --skip-server is given, it then
 * runs pgrpc-server-gen to write Kotlin server code into the project output, using the given group
 * as the package name. Both directories are read through helpers on a map shared via the Clikt
 * context.
 */
package com.lormedex.eaglegen.cli.subcommands.rpcGen.generate

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.flag
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import com.lormedex.eagleGen.common.rpcGen.RPCGen
import com.lormedex.eagleGen.common.rpcGen.buildRPCGenCommand
import com.lormedex.eagleGen.common.runCommand
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.rpcProjectInputDirectory
import com.lormedex.eaglegen.cli.helpers.rpcProjectOutput

class PGRPC : CliktCommand(name = "pg-rpc") {
    private val generatePGRPCServer by option("--server", help = "Generate kotlin code for pagination server implementation from pgrpc.").flag("--skip-server", default = true)
    /**
     * Required even when the server stage is skipped, although only that stage passes it on.
     */
    private val group by option(
            "-g",
            "--group",
            help = "RPC Package group to use for generated files. Eg: com.surya.test"
    ).required()

    // Shared map stored in the Clikt context, created on first access.
    private val context by findOrSetObject { mutableMapOf<String, Any>() }

    override fun help(context: Context): String = "Generates rpc and implementation code from pgrpc."

    override fun run() {
        echo(MordantTheme.info("Generating rpc from pgrpc definition files..."))

        // This stage passes only a directory, with no output path or package, and the tool path is
        // looked up again for each invocation.
        runCommand(buildRPCGenCommand(
                subcommand = "pgrpc-gen",
                rpcGenPath = RPCGen.getRPCGenPath(),
                directory = context.rpcProjectInputDirectory.toString()
        ))

        echo(MordantTheme.success("RPCs Generated Successfully! 🎉️🎉️"))

        // Defaults to true, so the server stage runs unless --skip-server is passed.
        if(generatePGRPCServer) {
            echo(MordantTheme.info("Generating server kotlin code from pgrpc ..."))

            runCommand(buildRPCGenCommand(
                    subcommand = "pgrpc-server-gen",
                    rpcGenPath = RPCGen.getRPCGenPath(),
                    directory = context.rpcProjectInputDirectory.toString(),
                    outputPath = context.rpcProjectOutput.toString(),
                    packageName = group
            ))

            echo(MordantTheme.success("Kotlin Code Generated Successfully! 🎉️🎉️"))
        }
    }
}
