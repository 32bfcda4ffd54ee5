/*
 * Defines the generate-ts-artifacts subcommand, which runs Eagle code generation for the TS
 * platform, RPC TypeScript generation and BuildFE through one BootstrapRunner block and then
 * echoes a success message.
 */
package com.lormedex.eaglegen.cli.subcommands.bootstrap.generateArtifacts

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.lormedex.eaglegen.bootstrap.commands.BootstrapRunner
import com.lormedex.eaglegen.bootstrap.commands.BuildFE
import com.lormedex.eaglegen.bootstrap.commands.GenerateEagleCommand
import com.lormedex.eaglegen.bootstrap.commands.RPCTSGen
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling

class GenerateTSArtifacts : CliktCommand(name = "generate-ts-artifacts") {

    override fun help(context: Context): String {
        return "Generate and build TS artifacts."
    }

    override fun run() = executeWithExceptionHandling {

        // BuildFE is added after both generation commands; an exception from the runner skips the
        // success echo and is left to executeWithExceptionHandling.
        BootstrapRunner.bootstrapRunner {
            addCommand(GenerateEagleCommand(GenerateEagleCommand.Platform.TS))
            addCommand(RPCTSGen())
            addCommand(BuildFE())
        }

        echo(MordantTheme.success("TS Artifacts Generated Successfully! \uD83C\uDF89\uFE0F\uD83C\uDF89\uFE0F"))
    }
}
