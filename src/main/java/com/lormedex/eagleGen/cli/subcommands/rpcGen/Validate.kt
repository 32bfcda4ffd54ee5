/*
 * Declares a Clikt command whose help text describes validating the RPC input files.
 */
package com.lormedex.eaglegen.cli.subcommands.rpcGen

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context

class Validate : CliktCommand() {
    override fun help(context: Context): String = "Validates the input files for RPC."

    override fun run() {
    }
}
