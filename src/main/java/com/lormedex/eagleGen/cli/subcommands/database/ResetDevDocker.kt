/*
 * Clikt subcommand that empties the database and rebuilds its schema by running Flyway clean, then
 * Flyway migrate, using settings from the directory option group.
 */
package com.lormedex.eaglegen.cli.subcommands.database

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.parameters.groups.provideDelegate
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.subcommands.database.optionGroup.DBDirectoryConfigOptionGroup

class ResetDevDocker :
    CliktCommand() {
    private val dbDirectoryConfigOptionGroup by DBDirectoryConfigOptionGroup()

    override fun help(context: Context) = "Run Flyway Clean and Flyway Migrate."

    override fun run() {
        executeWithExceptionHandling {
            val dbDirectoryConfig = dbDirectoryConfigOptionGroup.dbDirectoryConfig
            // Clean runs first so migrate applies every migration to an empty schema; if clean
            // throws, migrate is not reached.
            dbDirectoryConfig.runFlywayClean()
            dbDirectoryConfig.runFlywayMigrate()
        }
    }
}
