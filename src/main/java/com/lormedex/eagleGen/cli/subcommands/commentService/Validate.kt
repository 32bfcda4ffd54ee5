/*
 * Defines a Clikt command whose help text describes validating comment-service metadata.
 */
package com.lormedex.eaglegen.cli.subcommands.commentService

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context

class Validate : CliktCommand() {
    override fun help(context: Context) = "Validate comment-service metadata and report any errors"

    override fun run() {}
}
