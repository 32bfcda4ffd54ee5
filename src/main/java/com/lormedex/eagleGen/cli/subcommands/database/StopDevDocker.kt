/*
 * Clikt subcommand that stops the dev Postgres container; it needs only the directory settings,
 * not any database config.
 */
package com.lormedex.eaglegen.cli.subcommands.database

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.parameters.groups.provideDelegate
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.subcommands.database.optionGroup.DBDirectoryConfigOptionGroup

class StopDevDocker :
    CliktCommand() {
    private val dbDirectoryConfigOptionGroup by DBDirectoryConfigOptionGroup()

    override fun help(context: Context) = "Stop the postgres docker container."

    override fun run() {
        // The bound reference reads dbDirectoryConfig when run executes and hands its
        // stopDevDocker to the handler.
        executeWithExceptionHandling(dbDirectoryConfigOptionGroup.dbDirectoryConfig::stopDevDocker)
    }
}
