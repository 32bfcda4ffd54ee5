/*
 * Declares a Database subcommand whose help text is shown and whose run does nothing.
 */
package com.lormedex.eaglegen.cli.subcommands

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context

class Database : CliktCommand() {
    override fun help(context: Context) = "Database docker container commands."
    override fun run() {

    }
}
