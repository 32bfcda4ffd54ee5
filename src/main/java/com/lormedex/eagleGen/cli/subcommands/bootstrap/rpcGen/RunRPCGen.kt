/*
 * Defines the "rpc-gen" subcommand. Each of five boolean flags queues one generator command on a
 * BootstrapRunner. When no flag is set, it instead runs the configured rpc-gen executable with the
 * optional raw argument appended. Everything runs inside executeWithExceptionHandling.
 */
package com.lormedex.eaglegen.cli.subcommands.bootstrap.rpcGen

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.arguments.argument
import com.github.ajalt.clikt.parameters.arguments.optional
import com.github.ajalt.clikt.parameters.options.flag
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eagleGen.common.runCommand
import com.lormedex.eaglegen.bootstrap.commands.BootstrapRunner
import com.lormedex.eaglegen.bootstrap.commands.RPCDartClientGen
import com.lormedex.eaglegen.bootstrap.commands.RPCKTGen
import com.lormedex.eaglegen.bootstrap.commands.RPCPostmanGen
import com.lormedex.eaglegen.bootstrap.commands.RPCSwiftClientGen
import com.lormedex.eaglegen.bootstrap.commands.RPCTSGen
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.bootstrapProjectConfig

internal class RunRPCGen :
    CliktCommand(name = "rpc-gen") {
    private val runRPCKTGen by option("--kt", help = "Run RPC-KT-Gen").flag()
    private val runRPCTSGen by option("--ts", help = "Run RPC-TS-Gen").flag()
    private val runRPCPostmanGen by option("--postman", help = "Run RPC-Postman-Gen").flag()
    private val runDartClientGen by option("--dart-client", help = "Run RPC-Dart-Client-Gen").flag()
    private val runSwiftClientGen by option("--swift-client", help = "Run RPC-Swift-Client-Gen").flag()

    /**
     * Clikt takes one token here, so several custom options must be quoted together as one
     * argument.
     */
    private val rpcGenArgs by argument("rpc-gen-args").optional()

    /**
     * The map is found in, or first stored on, the Clikt context so commands can share it;
     * bootstrapProjectConfig is read from it below.
     */
    private val context by findOrSetObject { mutableMapOf<String, Any?>() }

    override fun help(context: Context): String =
        "Run a specific code generator. " +
            "Custom options, other than the predefined ones " +
            "can be provided directly."

    override fun run() =
        executeWithExceptionHandling {
            // The flags are independent, so several can be set at once, and their commands are
            // added in this fixed order: KT, TS, Postman, Dart, Swift.
            BootstrapRunner.bootstrapRunner {
                if (runRPCKTGen) addCommand(RPCKTGen())
                if (runRPCTSGen) addCommand(RPCTSGen())
                if (runRPCPostmanGen) addCommand(RPCPostmanGen())
                if (runDartClientGen) addCommand(RPCDartClientGen())
                if (runSwiftClientGen) addCommand(RPCSwiftClientGen())
                // No generator flag given: invoke rpc-gen directly with the passed-through arguments.
                if (!runRPCPostmanGen && !runRPCTSGen && !runRPCKTGen && !runDartClientGen && !runSwiftClientGen) {
                    // For example, rpcGenPath "/bin/rpc-gen" with argument "--help" yields
                    // "/bin/rpc-gen --help". Without an argument, the null becomes "" and leaves a
                    // trailing space.
                    runCommand(
                        command = "${context.bootstrapProjectConfig.rpcGenPath} ${rpcGenArgs ?: ""}",
                    )
                }
            }
            // This is echoed only once the bootstrapRunner block has returned.
            echo(MordantTheme.success("RPCGen executed successfully! 🎉️🎉️"))
        }
}
