/*
 * Collects the four database connection settings as required Clikt options and combines them into
 * one DBConfig. Clikt fills the delegated options when the owning command parses its arguments,
 * and parsing fails if any flag is absent.
 */
package com.lormedex.eaglegen.cli.subcommands.database.optionGroup

import com.github.ajalt.clikt.parameters.groups.OptionGroup
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import com.lormedex.eaglegen.bootstrap.DBConfig

class DBConfigOptionGroup : OptionGroup("Database Configuration:") {

    private val container by option("--db-container", help = "Name of the database docker container.").required()
    private val name by option("--db-name", help = "Name of the database.").required()
    private val user by option("--db-user", help = "Name of the database user.").required()
    private val password by option("--db-password", help = "Password of the database.").required()

    /**
     * Built on first read, which must come after parsing, and passes the values positionally, so
     * their order must match DBConfig's constructor; later reads return the same instance.
     */
    val dbConfig: DBConfig by lazy {
        DBConfig(
            container,
            name,
            user,
            password
        )
    }
}
