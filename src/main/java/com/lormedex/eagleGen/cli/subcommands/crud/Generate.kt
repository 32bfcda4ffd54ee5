/*
 * Builds a CRUDGenerator from the output directory and the crudProject in the shared context map,
 * then stores it back in that map and runs it to write RPC files. Commands that read the map with
 * requireObject then reuse this stored generator.
 */
package com.lormedex.eaglegen.cli.subcommands.crud

import com.github.ajalt.clikt.core.findOrSetObject
import com.lormedex.eaglegen.cli.base.CliktCommandWithOutputDirectory
import com.lormedex.eaglegen.cli.helpers.crudGenerator
import com.lormedex.eaglegen.cli.helpers.crudProject
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.generator.CRUDGenerator

class Generate : CliktCommandWithOutputDirectory(
    commandHelpMessage = "Generate files from CRUD metadata and report any errors"
) {
    /**
     * findOrSetObject puts a new empty map in the context only when none is set yet, so other
     * commands see the same map.
     */
    private val context: MutableMap<String, Any> by findOrSetObject { mutableMapOf() }

    override fun run() {
        executeWithExceptionHandling {
            echo("CRUD data successfully validated \uD83C\uDF89\uD83C\uDF89")

            context.crudGenerator = CRUDGenerator(outputDirectory, context.crudProject)

            echo("Generating RPCs from CRUD metadata…")
            context.crudGenerator.execute("generated-rpcs", "RPC")
            echo("RPC files generated successfully \uD83C\uDF89\uD83C\uDF89")
        }
    }
}
