/*
 * Reads a live PostgreSQL database with DatabaseParser and checks the model it builds. The model
 * covers the tables of the public schema: primary and unique keys, nullability, defaults, column
 * order and foreign keys. Each test creates a database with a nanoTime-unique name, holding author
 * and a book table that refers to it. Afterwards it drops the database WITH (FORCE), which ends
 * open connections first.
 */
package com.lormedex.eaglegen.parser

import com.lormedex.eaglegen.ast.CRUDProject
import com.lormedex.eaglegen.ast.Database.Schema.FKField
import com.lormedex.eaglegen.ast.Database.Schema.Table
import com.lormedex.eaglegen.ast.Database.Schema.Table.PostgresDataType
import com.lormedex.eaglegen.parser.database.exception.InvalidConnectionCredentialsException
import java.sql.DriverManager
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

/**
 * Needs the local PostgreSQL (127.0.0.1:5432, user postgres, trust); each run makes and drops its
 * own database.
 */
class DatabaseParserTest {
    private val dbName = "parser_test_${System.nanoTime()}"

    /**
     * Opens a new connection per call and runs the statements in order. CREATE DATABASE goes
     * through the postgres database, since the new one does not exist yet.
     */
    private fun sql(database: String, vararg statements: String) =
        DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/$database", "postgres", null).use { connection ->
            connection.createStatement().use { statement -> statements.forEach { statement.execute(it) } }
        }

    /**
     * The null password relies on trust authentication, and only the user varies between tests.
     */
    private fun configuration(user: String) =
        CRUDProject.Configuration(database = CRUDProject.DB("127.0.0.1", 5432, dbName, user, null))

    @BeforeTest
    fun createDatabase() {
        sql("postgres", "CREATE DATABASE $dbName")
        // author.id is serial and email is NOT NULL UNIQUE. book.title has a default and may be
        // null.
        sql(
            dbName,
            "CREATE TABLE author (id serial PRIMARY KEY, email varchar(100) NOT NULL UNIQUE)",
            "CREATE TABLE book (id uuid PRIMARY KEY, author_id integer REFERENCES author (id), title varchar(200) DEFAULT 'untitled')",
        )
    }

    @AfterTest
    fun dropDatabase() = sql("postgres", "DROP DATABASE IF EXISTS $dbName WITH (FORCE)")

    @Test
    fun `reads tables with primary and foreign keys`() {
        val tables = DatabaseParser(configuration("postgres")).execute()
            .schemas.single { it.name == "public" }.tables.associateBy { it.name }

        assertEquals(setOf("author", "book"), tables.keys)
        val author = tables.getValue("author")
        // A serial column reads back as INTEGER.
        assertEquals(listOf("id" to PostgresDataType.INTEGER), author.primaryKey.map { it.name to it.dataType })
        assertEquals(listOf("email"), author.uniqueKeys.map { it.name })
        assertEquals(false, author.fields.single { it.name == "email" }.nullable)

        val book = tables.getValue("book")
        assertEquals(listOf(Table.PKField("id", PostgresDataType.UUID, false)), book.primaryKey)
        // Each end of a foreign key is given by column, owning table and type: book.author_id
        // refers to author.id.
        val authorId = FKField("author_id", "book", PostgresDataType.INTEGER)
        val authorPk = FKField("id", "author", PostgresDataType.INTEGER)
        val fk = book.fkConstraints.single()
        assertEquals(authorId to authorPk, fk.field to fk.refersTo)
        // The field itself also carries the reference, naming the target table and its key.
        assertEquals(Table.Field.Reference("author", authorPk), book.fields.single { it.name == "author_id" }.reference)
        // Fields keep the column order of CREATE TABLE.
        assertEquals(listOf("id", "author_id", "title"), book.fields.map { it.name })
        assertEquals(Table.Field("title", PostgresDataType.VARCHAR, "book", true, true, null), book.fields.last())
    }

    @Test
    fun `refuses an unknown user`() {
        // An unknown role must surface as InvalidConnectionCredentialsException.
        assertFailsWith<InvalidConnectionCredentialsException> {
            DatabaseParser(configuration("no_such_user")).execute()
        }
    }
}
