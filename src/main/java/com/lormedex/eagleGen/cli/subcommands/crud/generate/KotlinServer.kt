/*
 * Writes Kotlin server files with the CRUDGenerator that an earlier command stored in the shared
 * context map, passing an artifact folder name and a target kind.
 */
package com.lormedex.eaglegen.cli.subcommands.crud.generate

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.requireObject
import com.lormedex.eaglegen.cli.helpers.crudGenerator
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling

class KotlinServer : CliktCommand() {
    /**
     * requireObject fails when no object has been set, so the map and its crudGenerator must be in
     * place before run is called.
     */
    private val context: MutableMap<String, Any> by requireObject()

    override fun help(context: Context) = "Generates Kotlin server code from eagle metadata."

    override fun run() {
        executeWithExceptionHandling {
            echo("Generating Kotlin server files from CRUD metadata…")
            context.crudGenerator.execute("kt-artifacts", "KOTLIN_SERVER")
            echo("Kotlin files generated successfully \uD83C\uDF89\uD83C\uDF89")
        }
    }
}
