/*
 * Reads the catalog of a PostgreSQL database through JDBC and jOOQ's metadata API and turns it
 * into the project's Database model. DatabaseParser.execute takes the connection settings from the
 * CRUD project configuration and opens the connection. It then gathers each schema's foreign keys
 * before building every table's fields, primary key, unique fields and foreign-key constraints.
 * Type names are mapped onto PostgresDataType by getPostgresDataType. A missing configuration and
 * SQL errors become the project's own exceptions, and the connection is closed on every path.
 */
package com.lormedex.eaglegen.parser

import com.lormedex.eaglegen.ast.CRUDProject
import com.lormedex.eaglegen.ast.Database
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.parser.database.exception.DatabaseConfigurationNotFoundException
import com.lormedex.eaglegen.parser.database.exception.InvalidConnectionCredentialsException
import java.nio.file.Paths
import java.sql.Connection
import java.sql.DriverManager
import java.sql.SQLException
import org.jooq.conf.Settings
import org.jooq.impl.DSL
import org.jooq.impl.DefaultConfiguration

/**
 * Location attached to both exceptions thrown by execute; it is the process's working directory,
 * read once when this file's top-level values are initialised.
 */
internal val currentWorkingDirLocation = FileLocation(Paths.get(System.getProperty("user.dir")))

/**
 * Passed to each DSL context created here, so jOOQ does not log the metadata queries it runs.
 */
internal val noLoggingConfiguration: Settings = DefaultConfiguration().settings().withExecuteLogging(false)

// Drops parenthesised modifiers such as "(255)" and maps the remaining type name onto the enum.
internal fun String.getPostgresDataType(): Database.Schema.Table.PostgresDataType {
    // Example: "character varying(255)" becomes "CHARACTER VARYING(255)", then "CHARACTER VARYING"
    // once the parentheses are removed, then "CHARACTER_VARYING" for valueOf.
    return try {
        Database.Schema.Table.PostgresDataType.valueOf(
            uppercase().replace(Regex("\\([^)]*\\)"), "").replace(" ", "_").trim()
        )
    } catch (_: IllegalArgumentException) {
        // valueOf throws for any name with no matching constant, so unrecognised types map to
        // UNKNOWN instead of stopping the parse.
        Database.Schema.Table.PostgresDataType.UNKNOWN
    }
}

class DatabaseParser(private val crudConfiguration: CRUDProject.Configuration) {
    /**
     * Per-schema record of one foreign key, built before the tables. Only the first column on each
     * side is kept, so the other columns of a multi-column key are not carried.
     */
    data class ForeignKey(
        val qualifiedConstraintName: String,
        val tableName: String,
        val field: Database.Schema.FKField,
        val refersTo: Database.Schema.FKField
    )

    fun execute(): Database {
        // Set once the connection is open, so the finally below closes it on every path.
        var connection: Connection? = null
        return try {
            val db = crudConfiguration.database
            // Thrown before any connection is attempted, so connection is still null when the
            // finally block runs.
            if (db == null) {
                throw DatabaseConfigurationNotFoundException(
                    currentWorkingDirLocation,
                    "No database configuration found."
                )
            }

            val dbName = db.name
            val dbUser = db.user
            val dbHost = db.host
            val dbPortNumber = db.port
            val dbPassword = db.password

            val dburl = "jdbc:postgresql://$dbHost:$dbPortNumber/$dbName"

            // This call sits inside the try, so a refused login raises an SQLException that the
            // catch below rethrows.
            connection = DriverManager.getConnection(dburl, dbUser, dbPassword)
            val dsl = DSL.using(connection, noLoggingConfiguration)
            // Each field's type is resolved against this configuration before its name is mapped
            // to the enum.
            val context = dsl.configuration()
            val jooqSchemas = dsl.meta().schemas

            // The schema's foreign keys are built first so that each table can later pick out its
            // own by table name.
            val result = jooqSchemas.map { schema ->
                val schemaForeignKeys = schema.foreignKeys.map { foreignKey ->
                    ForeignKey(
                        qualifiedConstraintName = foreignKey.qualifiedName.toString().replace("\"", ""),
                        tableName = foreignKey.table.name,
                        field = foreignKey.fields.first().let {
                            // unqualifiedName renders with double quotes, which removeSurrounding
                            // strips. If the field has no table, the safe call yields null and
                            // toString gives "null".
                            Database.Schema.FKField(
                                name = it.name,
                                tableName = it.table?.unqualifiedName.toString().removeSurrounding("\""),
                                dataType = it.getDataType(context).name.getPostgresDataType()
                            )
                        },
                        refersTo = foreignKey.keyFieldsArray.first().let {
                            Database.Schema.FKField(
                                name = it.name,
                                tableName = it.table?.unqualifiedName.toString().removeSurrounding("\""),
                                dataType = it.getDataType(context).name.getPostgresDataType()
                            )
                        },
                    )
                }

                Database.Schema(
                    name = schema.name,
                    tables = schema.tables.map { table ->
                        val uniqueFields = table.uniqueKeys
                            .flatMap { it.fields }
                            .map {
                                // The fields of all unique keys are flattened together. A
                                // composite key adds one entry per column, and a column that
                                // belongs to two keys appears twice.
                                Database.Schema.Table.UniqueField(
                                    name = it.name,
                                    dataType = it.getDataType(context).name.getPostgresDataType(),
                                    tableName = table.name,
                                    nullable = it.dataType.nullable(),
                                    hasDefault = it.dataType.defaulted()
                                )
                            }

                        // A table without a primary key gets an empty list, not null.
                        val pkFields = table.primaryKey
                            ?.fields.orEmpty()
                            .map {
                                Database.Schema.Table.PKField(
                                    name = it.name,
                                    dataType = it.getDataType(context).name.getPostgresDataType(),
                                    hasDefault = it.dataType.defaulted()
                                )
                            }

                        // Foreign keys are matched to the table by bare table name only.
                        val fkConstraints = schemaForeignKeys
                            .filter { it.tableName == table.name }
                            .map {
                                Database.Schema.Table.FKConstraint(
                                    qualifiedConstraintName = it.qualifiedConstraintName,
                                    field = it.field,
                                    refersTo = it.refersTo
                                )
                            }

                        Database.Schema.Table(
                            name = table.name,
                            primaryKey = pkFields,
                            fkConstraints = fkConstraints,
                            fields = table.fields().map {
                                // A field gets a Reference when one of this table's foreign keys
                                // starts at it. associateBy keeps the last key for a repeated
                                // source column, and the map is rebuilt for every field.
                                Database.Schema.Table.Field(
                                    name = it.name,
                                    dataType = it.getDataType(context).name.getPostgresDataType(),
                                    tableName = table.name,
                                    nullable = it.dataType.nullable(),
                                    hasDefault = it.dataType.defaulted(),
                                    reference = schemaForeignKeys
                                        .filter { fk -> fk.tableName == table.name }
                                        .associateBy { fk -> fk.field.name }[it.name]
                                        ?.let { fk ->
                                            Database.Schema.Table.Field.Reference(
                                                table = fk.refersTo.tableName,
                                                field = fk.refersTo
                                            )
                                        }
                                )
                            },
                            uniqueKeys = uniqueFields
                        )
                    }
                )
            }

            Database(schemas = result)
        } catch (e: SQLException) {
            // Any SQLException raised in the try, including one from the metadata queries, is
            // rethrown here. The driver's message is kept when it has one.
            throw InvalidConnectionCredentialsException(
                currentWorkingDirLocation,
                e.message ?: "Could not establish connection to the database."
            )
        } finally {
            // Null when the configuration was missing or the connection could not be opened.
            connection?.close()
        }
    }
}
