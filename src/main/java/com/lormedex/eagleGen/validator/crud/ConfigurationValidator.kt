/*
 * Validates a CRUD project's configuration and throws a ConfigurationException at the first
 * problem found. The public extension only delegates to validateKotlinConfiguration. That function
 * requires a kotlin package name in package form and a database block whose name, port, host, user
 * and password are all present. Every error points at configuration.yml inside the given
 * directory, even though the messages also allow values to come from CLI arguments.
 */
package com.lormedex.eaglegen.validator.crud

import com.lormedex.eaglegen.ast.CRUDProject
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.helpers.isKtPackageCase
import com.lormedex.eaglegen.validator.exceptions.ConfigurationException

import java.nio.file.Path

class ConfigurationValidator {

    fun CRUDProject.Configuration.validateConfiguration(inputDirectory: Path) {
        validateKotlinConfiguration(this, inputDirectory)
    }

    private fun validateKotlinConfiguration(
        configuration: CRUDProject.Configuration,
        eagleDirectory: Path,
    ) {
        val configurationLocation = eagleDirectory
            .resolve("configuration.yml")
            .let { FileLocation(it) }

        // A null ktPackageName skips the also block and reaches the trailing elvis throw. A
        // non-null one either returns or throws inside the block, so the elvis never fires for it.
        configuration.ktPackageName
            ?.also {
                // The format check comes first, so a malformed package name is reported even when
                // the database settings are also missing.
                if (!it.isKtPackageCase()) {
                    throw ConfigurationException(
                        configurationLocation,
                        """Provided kotlin package name is not of proper format. 
                           |It should be of the form: com.companyName.projectName"""
                    )
                }

                // Fields are checked in the order name, port, host, user, password, and only the
                // first missing one is reported. The return at the end of this block leaves
                // validateKotlinConfiguration itself, because also and let are inline.
                configuration.database?.let { db ->
                    db.name ?: throw ConfigurationException(
                        configurationLocation,
                        """No configuration found for database name.
                       |Either provide name parameter under the database option in configuration.yml,
                       |or you can pass it as a CLI argument --db-name."""
                    )

                    // Only the port's presence matters here.
                    db.port ?: throw ConfigurationException(
                        configurationLocation,
                        """No configuration found for database port.
                       |Either provide port parameter under database option in configuration.yml, 
                       |or you can pass it as a CLI argument --db-port."""
                    )

                    db.host ?: throw ConfigurationException(
                        configurationLocation,
                        """No configuration found for database host.
                       |Either provide host parameter under database option in configuration.yml, 
                       |or you can pass it as a CLI argument --db-host."""
                    )

                    db.user ?: throw ConfigurationException(
                        configurationLocation,
                        """No configuration found for database user.
                       |Either provide user parameter under database option in configuration.yml, 
                       |or you can pass it as a CLI argument --db-user."""
                    )

                    db.password ?: throw ConfigurationException(
                        configurationLocation,
                        """No configuration found for database password.
                       |Either provide password parameter under the database option in configuration.yml, 
                       |or you can pass it as a CLI argument --db-password."""
                    )

                    // All database settings are present, so skip the missing-database error below
                    return
                }

                // This is reached only when database is null, because the let block either throws
                // or returns.
                throw ConfigurationException(
                    configurationLocation,
                    """No configuration found for the database.
                   |Either provide database as an option in configuration.yml, or you can pass it as CLI arguments."""
                )

            }
            ?: throw ConfigurationException(
                configurationLocation,
                """No kotlin package name configuration found. 
                   |Provide ktPackageName as an option in configuration.yml."""
            )
    }

}
