package com.lormedex.eaglegen.cli.subcommands.email

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context

/**
 * This class provides a CLIKT command to validate metadata related to the email template.
 */
class Validate : CliktCommand() {

    /**
     * One line description of the command
     */

    override fun help(context: Context) = "Validate email metadata and report any errors."

    /**
     * Execution of this command
     */

    override fun run() {
    }

}
