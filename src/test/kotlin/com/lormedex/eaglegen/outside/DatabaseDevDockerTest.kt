/*
 * Runs the database commands on the WS project and checks the PostgreSQL schema outside_ws they
 * leave behind. start-dev-docker and restart-dev-docker bring the compose services up, migrate and
 * load the seed. initial-db-setup only migrates, and reset-dev-docker cleans and migrates again.
 * The schema lives in a shared database, so init drops it before each test. people() then tells a
 * seeded schema from a bare migration.
 */
package com.lormedex.eaglegen.outside

import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

/**
 * database commands in the project's default WS layout: docker compose and docker exec reach the
 * docker stand-in, ./gradlew flyway… the WS project's wrapper; both work on the machine's
 * PostgreSQL (schema outside_ws of database test, named by WS/postgresql/flyway/local.conf).
 */
class DatabaseDevDockerTest {
    private val project = OutsideProject()
    private val compose = "${project.dir}/WS/dev-docker/docker-compose.yml"
    /**
     * These are the container, database, credentials and seed SQL that the start path requires.
     * The seed file is the WS Flyway afterMigrate script.
     */
    private val dbOptions = arrayOf(
        "--db-container", "outside-db", "--db-name", "test", "--db-user", "postgres", "--db-password", "secret",
        "--seed-data-docker-path", "${project.dir}/WS/postgresql/data/afterMigrate__insert_seed_data.sql",
    )

    init {
        // CASCADE removes the tables and the Flyway history too, so every test starts with no
        // schema.
        project.sql("DROP SCHEMA IF EXISTS outside_ws CASCADE")
    }

    private fun database(vararg args: String) = project.eagleGen("database", *args)

    /**
     * Joins name and email so each person is one first-column value, ordered by id.
     */
    private fun people() = project.sql("SELECT name || ' ' || email FROM outside_ws.person ORDER BY id")

    @Test
    fun `start-dev-docker starts compose, waits for PostgreSQL, migrates and loads the seed data`() {
        val (code, output) = database("start-dev-docker", *dbOptions)
        assertEquals(0, code, output)
        assertContains(output, "services of $compose started")
        // The output must show PostgreSQL accepting connections, which is what the command waits
        // for before migrating.
        assertContains(output, "accepting connections")
        assertEquals(listOf("Ada ada@example.com", "Linus linus@example.com"), people())
    }

    @Test
    fun `restart-dev-docker refuses without the DB options before stopping, and with them stops, then starts`() {
        // Without DB options the command must fail before touching compose, so neither stopped nor
        // started may appear.
        val (refused, refusal) = database("restart-dev-docker")
        assertNotEquals(0, refused)
        assertContains(refusal, "DB configuration is required for starting dev docker.")
        assertFalse("stopped" in refusal)
        assertFalse("started" in refusal)

        val (code, output) = database("restart-dev-docker", *dbOptions)
        assertEquals(0, code, output)
        // The stop step must come before the start step in the output.
        assertTrue(output.indexOf("stopped") < output.indexOf("started"), output)
        // Two rows show the seed was loaded again after the restart.
        assertEquals(2, people().size)
    }

    @Test
    fun `initial-db-setup applies the WS migrations`() {
        val (code, output) = database("initial-db-setup")
        assertEquals(0, code, output)
        // Versions 1 and 2 are applied, and person stays empty because this command loads no seed.
        assertEquals(listOf("1", "2"), project.sql("SELECT version FROM outside_ws.flyway_schema_history ORDER BY version"))
        assertEquals(listOf(), people())
    }

    @Test
    fun `reset-dev-docker cleans the schema, then migrates it again`() {
        database("initial-db-setup")
        // This is a row outside the seed, which the reset must remove.
        project.sql("INSERT INTO outside_ws.person (name, email) VALUES (?, ?)", "Grace", "grace@example.com")
        val (code, output) = database("reset-dev-docker")
        assertEquals(0, code, output)
        assertEquals(listOf(), people())
        assertEquals(listOf("1", "2"), project.sql("SELECT version FROM outside_ws.flyway_schema_history ORDER BY version"))
    }
}
