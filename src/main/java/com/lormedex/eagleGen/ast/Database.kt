/*
 * Models a PostgreSQL database's structure as a tree of immutable data classes: a database holds
 * schemas, each schema holds tables, and each table lists its primary-key columns, foreign-key
 * constraints, ordinary columns and unique columns. Columns in other tables are referred to by
 * FKField values, which carry a column name, owning table name and type. No behaviour is defined
 * here beyond the equality, copying and string forms that data classes generate.
 */
package com.lormedex.eaglegen.ast

data class Database(val schemas: List<Schema>) {

    data class Schema(val name: String, val tables: List<Table>) {

        data class Table(
            val name: String,
            val primaryKey: List<PKField>,
            val fkConstraints: List<FKConstraint>,
            val fields: List<Field>,
            val uniqueKeys: List<UniqueField>
        ) {

            /**
             * Each column repeats its owning table's name; a null reference means no foreign-key
             * target is attached to this column.
             */
            data class Field(
                val name: String,
                val dataType: PostgresDataType,
                val tableName: String,
                val nullable: Boolean,
                val hasDefault: Boolean,
                val reference: Reference?
            ) {
                data class Reference(val table: String, val field: FKField)
            }

            data class PKField(val name: String, val dataType: PostgresDataType, val hasDefault: Boolean)
            data class UniqueField(
                val name: String,
                val dataType: PostgresDataType,
                val tableName: String,
                val nullable: Boolean,
                val hasDefault: Boolean
            )

            /**
             * Links the referencing column in field to the referenced column in refersTo, each
             * identified by table and column name.
             */
            data class FKConstraint(val qualifiedConstraintName: String, val field: FKField, val refersTo: FKField)

            enum class PostgresDataType {
                INTEGER,
                BIGINT,
                SMALLINT,
                CHAR,
                VARCHAR,
                BOOLEAN,
                REAL,
                FLOAT,
                NUMERIC,
                CLOB,

                BLOB,

                DATE, TIME, TIMESTAMP,
                TIMESTAMP_WITH_TIME_ZONE, INTERVAL,

                UUID,
                JSON,
                JSONB,
                INTEGER_ARRAY,

                // <editor-fold desc="Network addresses">
                MACADDR,
                MACADDR8,

                CIDR,
                INET,
                // </editor-fold>

                XML,
                MONEY,

                UNKNOWN
            }
        }

        /**
         * Declared at schema level rather than inside Table, so its type must be written as
         * Table.PostgresDataType.
         */
        data class FKField(val name: String, val tableName: String, val dataType: Table.PostgresDataType)
    }
}
