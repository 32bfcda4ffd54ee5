/*
 * Defines the generate-kt-artifacts subcommand, which queues Eagle code generation for the KT
 * platform, RPC Kotlin generation and BuildWS in one BootstrapRunner block, then reports success.
 */
package com.lormedex.eaglegen.cli.subcommands.bootstrap.generateArtifacts

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.lormedex.eaglegen.bootstrap.commands.BootstrapRunner
import com.lormedex.eaglegen.bootstrap.commands.BuildWS
import com.lormedex.eaglegen.bootstrap.commands.GenerateEagleCommand
import com.lormedex.eaglegen.bootstrap.commands.RPCKTGen
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling

class GenerateKTArtifacts : CliktCommand(name = "generate-kt-artifacts") {

    override fun help(context: Context): String {
        return "Generate and build the kotlin artifacts."
    }

    override fun run() = executeWithExceptionHandling {
        // Commands are added in the order listed; if bootstrapRunner throws, the success message
        // below is never printed.
        BootstrapRunner.bootstrapRunner {
            addCommand(GenerateEagleCommand(GenerateEagleCommand.Platform.KT))
            addCommand(RPCKTGen())
            addCommand(BuildWS())
        }

        echo(MordantTheme.success("KT Artifacts Generated Successfully! \uD83C\uDF89\uFE0F\uD83C\uDF89\uFE0F"))
    }
}
