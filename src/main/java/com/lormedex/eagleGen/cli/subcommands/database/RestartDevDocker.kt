/*
 * Clikt subcommand that restarts the dev Postgres container: it stops it through the directory
 * config, then starts it again with the database settings from a co-occurring option group.
 */
package com.lormedex.eaglegen.cli.subcommands.database

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.parameters.groups.cooccurring
import com.github.ajalt.clikt.parameters.groups.provideDelegate
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.subcommands.database.exceptions.DBConfigNotFoundException
import com.lormedex.eaglegen.cli.subcommands.database.optionGroup.DBConfigOptionGroup
import com.lormedex.eaglegen.cli.subcommands.database.optionGroup.DBDirectoryConfigOptionGroup

class RestartDevDocker :
    CliktCommand() {
    /**
     * With cooccurring, the group is null when none of its options appear on the command line,
     * which is why run checks it before use.
     */
    private val dbConfigOptionGroup by DBConfigOptionGroup().cooccurring()
    private val dbDirectoryConfigOptionGroup by DBDirectoryConfigOptionGroup()

    override fun help(context: Context) = "Restart the postgres docker container."

    override fun run() {
        executeWithExceptionHandling {
            val dbDirectoryConfig = dbDirectoryConfigOptionGroup.dbDirectoryConfig
            // The DB config is checked before the container is stopped, so a missing config fails
            // the command with the container still running.
            if (dbConfigOptionGroup == null) {
                throw DBConfigNotFoundException("DB configuration is required for starting dev docker.")
            }
            dbDirectoryConfig.stopDevDocker()
            // The !! cannot fail here because the null case threw above; a delegated property
            // cannot be smart-cast, so the check alone does not narrow the type.
            dbDirectoryConfig.startDevDocker(dbConfigOptionGroup!!.dbConfig)
        }
    }
}
