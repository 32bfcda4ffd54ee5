/*
 * Defines a Clikt command that takes the CommentServiceGenerator stored in the shared context map
 * and runs it with "kt-artifacts" and "KOTLIN_SERVER", inside executeWithExceptionHandling.
 */
package com.lormedex.eaglegen.cli.subcommands.commentService.generate

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.commentServiceGenerator

/**
 * Provides functionality to generate Kotlin server components.
 */
class KotlinServer : CliktCommand() {
    private val context by findOrSetObject { mutableMapOf<String, Any>() }

    override fun help(context: Context) = "Generate Kotlin Server code for file-service"

    override fun run() {
        executeWithExceptionHandling {
            echo(MordantTheme.mute("Generating Kotlin artifacts..."))
            // This command creates no generator itself, so the map must already hold one, as set
            // by Generate's run, before this line runs.
            context.commentServiceGenerator.execute(
                "kt-artifacts", "KOTLIN_SERVER"
            )
        }
    }
}
