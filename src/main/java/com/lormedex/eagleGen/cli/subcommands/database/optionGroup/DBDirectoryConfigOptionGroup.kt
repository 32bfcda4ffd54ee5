/*
 * Gathers the database-related file locations from command-line options, each with a default, and
 * bundles them into one DBDirectoryConfig. The three host paths go through shared input helpers
 * with defaults from DefaultBootstrapCommandOptions. The container path is read as a plain string.
 */
package com.lormedex.eaglegen.cli.subcommands.database.optionGroup

import com.github.ajalt.clikt.parameters.groups.OptionGroup
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.bootstrap.DBDirectoryConfig
import com.lormedex.eaglegen.bootstrap.helpers.DefaultBootstrapCommandOptions
import com.lormedex.eaglegen.cli.helpers.inputDirectoryWithDefaultPath
import com.lormedex.eaglegen.cli.helpers.inputFileWithDefaultPath
import java.nio.file.Path
import java.nio.file.Paths

class DBDirectoryConfigOptionGroup : OptionGroup("Database Directory Configuration:") {

    private val databaseMigrationDir: Path by option(
        "--database-migration-directory",
        help = "Path to directory database-migrations directory."
    ).inputDirectoryWithDefaultPath(Paths.get(DefaultBootstrapCommandOptions.DATABASE_MIGRATION_PATH))

    private val flywayConfigFilePath: Path by option("--flyway-config-file-path", help = "Path to flyway config file.")
        .inputFileWithDefaultPath(Paths.get(DefaultBootstrapCommandOptions.FLYWAY_CONFIG_FILE_PATH))

    private val devDockerDir: Path by option(
        "--dev-docker-directory",
        help = "Path to directory where docker-compose files exist."
    ).inputDirectoryWithDefaultPath(Paths.get(DefaultBootstrapCommandOptions.DEV_DOCKER_PATH))

    /**
     * Kept as a String because it names a location inside the container; it becomes a Path only
     * when dbDirectoryConfig is built.
     */
    private val seedDataDockerContainerFilePath by option(
        "--seed-data-docker-path",
        help = "Path to the seed data file inside the docker container."
    ).default("/var/lib/database/postgresql/data/afterMigrate__insert_seed_data.sql")

    /**
     * Created once, after parsing, with positional arguments whose order must match
     * DBDirectoryConfig's constructor.
     */
    val dbDirectoryConfig: DBDirectoryConfig by lazy {
        DBDirectoryConfig(
            databaseMigrationDir,
            flywayConfigFilePath,
            devDockerDir,
            Paths.get(seedDataDockerContainerFilePath)
        )
    }
}
