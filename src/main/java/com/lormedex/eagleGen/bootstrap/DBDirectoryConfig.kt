package com.lormedex.eaglegen.bootstrap

import com.lormedex.eagleGen.common.runCommand
import java.nio.file.Path

/**
 * DBDirectoryConfig represents the data class that contains
 * all the properties and relative locations of where the database configuration files live
 * within the project directory
 * @property databaseMigrationDir
 *          the database migration directory used to identify where the `gradle` tasks will run
 * @property flywayConfigFilePath filePath to a given flyway configuration file
 * @property flywayAbsolutePath the absolute filePath of the flyway configuration file
 * @property devDockerDir refers the directory of where the dev `docker-compose.yml` file lives
 * @property seedDataDockerContainerFilePath the filePath that
 *              points to the seed data SQL file in a docker container
 * @constructor creates a new DBDirectoryConfig object
 */
data class DBDirectoryConfig(
    val databaseMigrationDir: Path,
    val flywayConfigFilePath: Path,
    val devDockerDir: Path,
    val seedDataDockerContainerFilePath: Path
) {
    /**
     * Resolved once against the current working directory, because the Gradle commands run from
     * databaseMigrationDir, where a relative path would resolve differently.
     */
    private val flywayAbsolutePath = flywayConfigFilePath.toAbsolutePath()

    fun runFlywayMigrate() {
        runCommand("./gradlew flywayMigrate -Dflyway.configFiles=$flywayAbsolutePath", databaseMigrationDir)
    }

    fun runFlywayClean() {
        runCommand("./gradlew flywayClean -Dflyway.configFiles=$flywayAbsolutePath", databaseMigrationDir)
    }

    fun stopDevDocker() {
        runCommand("docker compose -f docker-compose.yml down", devDockerDir)
    }

    /**
     * Order matters: containers start, then the database must accept connections, then migrations
     * build the schema that the seed data is loaded into.
     */
    fun startDevDocker(dbConfig: DBConfig) {
        runCommand("docker compose -f docker-compose.yml up --build -d", devDockerDir)

        // Polls once a second and returns only after pg_isready succeeds inside the container.
        runCommand(
            """
                until docker container exec ${dbConfig.dockerContainer} pg_isready;
                do
                    echo "Waiting for postgres to get ready to accept connections"
                sleep 1
                done
                """.trimMargin()
        )

        runFlywayMigrate()

        // The seed file path refers to the container's filesystem, so the redirect runs in bash
        // inside the container.
        runCommand(
            """
            |docker exec ${dbConfig.dockerContainer} /bin/bash -c \
            |"PGPASSWORD=${dbConfig.password} psql -U ${dbConfig.user} -d ${dbConfig.name} < $seedDataDockerContainerFilePath" \
                """.trimMargin()
        )
    }
}
