/*
 * Defines the generate-eagle-code subcommand, which runs a single GenerateEagleCommand for the
 * TS_KT platform through BootstrapRunner and then prints a success line.
 */
package com.lormedex.eaglegen.cli.subcommands.bootstrap.generateArtifacts

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.lormedex.eaglegen.bootstrap.commands.BootstrapRunner
import com.lormedex.eaglegen.bootstrap.commands.GenerateEagleCommand
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling

class GenerateEagleCode : CliktCommand(name = "generate-eagle-code") {

    override fun help(context: Context): String {
        return "Generate code for eagle crud definitions."
    }

    /**
     * The success message is printed only if bootstrapRunner returns normally; an exception skips
     * it and goes to executeWithExceptionHandling.
     */
    override fun run() = executeWithExceptionHandling {
        BootstrapRunner.bootstrapRunner {
            addCommand(GenerateEagleCommand(GenerateEagleCommand.Platform.TS_KT))
        }

        echo(MordantTheme.success("Eagle code generated successfully! \uD83C\uDF89\uFE0F\uD83C\uDF89\uFE0F"))
    }
}
