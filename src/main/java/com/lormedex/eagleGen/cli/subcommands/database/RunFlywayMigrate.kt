/*
 * Clikt subcommand, invoked as initial-db-setup rather than under a name taken from the class,
 * that applies pending Flyway migrations from the configured directory.
 */
package com.lormedex.eaglegen.cli.subcommands.database

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.parameters.groups.provideDelegate
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.subcommands.database.optionGroup.DBDirectoryConfigOptionGroup

class RunFlywayMigrate :
    CliktCommand("initial-db-setup") {
    private val dbDirectoryConfigOptionGroup by DBDirectoryConfigOptionGroup()

    override fun help(context: Context) = "Run Flyway Migrate to initialize the database."

    override fun run() {
        // The bound reference reads dbDirectoryConfig once, when run is called, and hands its
        // runFlywayMigrate to the handler as the action.
        executeWithExceptionHandling(dbDirectoryConfigOptionGroup.dbDirectoryConfig::runFlywayMigrate)
    }
}
