/*
 * Defines the root command, which does no work itself. At construction it sets help output to show
 * default values and required tags, and adds an eager --version option that prints the version and
 * exits.
 */
package com.lormedex.eaglegen.cli

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.PrintMessage
import com.github.ajalt.clikt.core.context
import com.github.ajalt.clikt.output.MordantHelpFormatter
import com.github.ajalt.clikt.parameters.options.eagerOption
import com.lormedex.eaglegen.cli.helpers.Version

/**
 * Root command that all subcommands are attached to.
 */
class EagleGen : CliktCommand() {
    init {
        context {
            helpFormatter = { MordantHelpFormatter(it, showDefaultValues = true, showRequiredTag = true) }
        }

        // The version is read once, when the command is built, so it is fetched even when
        // --version is not passed.
        val version = Version.get().version
        eagerOption(
            setOf("--version"),
            help = "Show the version and exit"
        ) {
            // Throwing PrintMessage makes Clikt print this text and stop before any subcommand
            // runs.
            throw PrintMessage("$commandName version $version")
        }
    }

    override fun help(context: Context): String {
        return "Generate code from eagle metadata."
    }

    /**
     * Does nothing; the work is done by the subcommands.
     */
    override fun run() { }
}
