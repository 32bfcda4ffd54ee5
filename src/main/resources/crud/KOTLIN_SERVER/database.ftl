<#-- Per project: the database of the configuration, and the record and timestamp conversions the
     CRUD objects use. -->
<#include "macros.ftl">
<#assign db = project.configuration.database>
<#assign packageName = project.configuration.ktPackageName>
<@output file="src/main/kotlin/${packageName?replace('.', '/')}/Database.kt">
package ${packageName}

import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset
import org.jooq.DSLContext
import org.jooq.Field
import org.jooq.Record
import org.jooq.SQLDialect
import org.jooq.impl.DSL
import org.postgresql.ds.PGSimpleDataSource

/**
 * The PostgreSQL database ${db.name} at ${db.host}:${db.port?c}, as user ${db.user}.
 */
object Database {
    val dsl: DSLContext = DSL.using(
        PGSimpleDataSource().apply {
            setURL(${kt("jdbc:postgresql://" + db.host + ":" + db.port?c + "/" + db.name)})
            user = ${kt(db.user)}
            password = ${kt(db.password)}
        },
        SQLDialect.POSTGRES,
    )
}

/** The value of a column that holds no null. */
fun <T> Record.getNonNullValue(field: Field<T>): T = get(field) ?: throw IllegalStateException("${r"${field.name}"} is null")

/** The instant as the UTC date-time a timestamp column holds. */
fun Instant.toUTCOffsetDateTime(): OffsetDateTime = atOffset(ZoneOffset.UTC)
</@output>
