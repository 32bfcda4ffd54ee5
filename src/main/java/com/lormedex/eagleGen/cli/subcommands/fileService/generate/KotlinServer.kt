/*
 * Clikt subcommand that, when run, gets the fileServiceGenerator from the shared context map. It
 * asks that generator for Kotlin server output under "kt-artifacts", with no TypeScript package
 * names. Any exception goes through executeWithExceptionHandling.
 */
package com.lormedex.eaglegen.cli.subcommands.fileService.generate

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.fileServiceGenerator

class KotlinServer : CliktCommand() {
    override fun help(context: Context): String = "Generate Kotlin Server code for file-service."

    // Shared map found in this or an ancestor context, created if absent.
    private val context by findOrSetObject {
        mutableMapOf<String, Any>()
    }

    override fun run() = executeWithExceptionHandling {
        // The two strings and the flag are passed to execute positionally, without the
        // package-name arguments that the ts command passes.
        context.fileServiceGenerator.execute(
            "kt-artifacts",
            "KOTLIN_SERVER",
            useEagleRPCGen = false
        )
    }
}
