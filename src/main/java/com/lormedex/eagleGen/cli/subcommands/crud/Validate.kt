/*
 * Declares a CLI command whose help text comes from overriding help(context), and whose run takes
 * no action.
 */
package com.lormedex.eaglegen.cli.subcommands.crud

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context

class Validate : CliktCommand() {
    override fun help(context: Context) = "Validate CRUD metadata and report any errors."

    override fun run() {
    }
}
