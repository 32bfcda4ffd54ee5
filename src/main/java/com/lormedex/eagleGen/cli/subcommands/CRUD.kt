/*
 * Defines a CLI subcommand that parses the CRUD files in the input directory, applies database
 * settings from the command line to the parsed project, stores the result in a map shared through
 * the Clikt context, and then validates it. These steps run in that order inside one
 * exception-handling wrapper.
 */
package com.lormedex.eaglegen.cli.subcommands

import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.types.int
import com.lormedex.eaglegen.ast.CRUDProject
import com.lormedex.eaglegen.ast.CRUDProject.Companion.overrideConfiguration
import com.lormedex.eaglegen.cli.base.CliktCommandWithInputDirectory
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.crudProject
import com.lormedex.eaglegen.parser.CRUDParser
import com.lormedex.eaglegen.validator.CRUDValidator

class CRUD : CliktCommandWithInputDirectory(helpMessage = "Execute CRUD operations") {
    /**
     * Clikt finds this map in the command context or creates it there, so any command in the same
     * run that asks for it gets the same map.
     */
    private val context by findOrSetObject { mutableMapOf<String, Any?>() }

    private val dbHost: String? by option("--db-host", help = "Database host domain to which database will be connected.")
    private val dbPort: Int? by option("--db-port", help = "Port on which database is hosted.").int()
    private val dbName: String? by option("--db-name", help = "Name of the database.")
    private val dbUser: String? by option("--db-user", help = "Username for database connection.")
    private val dbPassword: String? by option("--db-password", help = "Password for database connection.")

    override fun run() {
        executeWithExceptionHandling {
            echo("Parsing CRUD files…")
            var crudProject = CRUDParser(inputDirectory).execute()
            // Each of the five database options is null when its flag is not given. All five are
            // passed in a new Configuration through overrideConfiguration, and the result replaces
            // the parsed project.
            crudProject = crudProject.overrideConfiguration(
                CRUDProject.Configuration(
                    database = CRUDProject.DB(
                        host = dbHost,
                        port = dbPort,
                        name = dbName,
                        user = dbUser,
                        password = dbPassword,
                    )
                )
            )
            context.crudProject = crudProject

            echo("CRUD data successfully parsed 🎉🎉")

            echo("Validating CRUD files…")
            // The validator reads the project back from the shared map, so it runs only after the
            // store above.
            CRUDValidator(inputDirectory, context.crudProject).validate()
            echo("CRUD data successfully validated 🎉🎉")
        }
    }
}
