@file:JvmName("DatabaseParserKt")

package com.lormedex.eaglegen.parser

import com.lormedex.eaglegen.ast.Database
import com.lormedex.eaglegen.ast.FileLocation
import java.nio.file.Paths
import org.jooq.conf.Settings
import org.jooq.impl.DefaultConfiguration

/**
 * Resolved once when the file is loaded, so later changes to user.dir are not seen.
 */
internal val currentWorkingDirLocation = FileLocation(Paths.get(System.getProperty("user.dir")))

/**
 * Turns off jOOQ execute logging for the metadata queries.
 */
internal val noLoggingConfiguration: Settings = DefaultConfiguration().settings().withExecuteLogging(false)

// Drops parenthesised modifiers such as "(255)" and maps the remaining type name onto the enum.
internal fun String.getPostgresDataType(): Database.Schema.Table.PostgresDataType {
    return try {
        // For example, "numeric(10, 2)" becomes "NUMERIC" and "character varying" becomes
        // "CHARACTER_VARYING".
        Database.Schema.Table.PostgresDataType.valueOf(
            uppercase().replace(Regex("\\([^)]*\\)"), "").replace(" ", "_").trim()
        )
    } catch (_: IllegalArgumentException) {
        // Type names with no matching enum entry map to UNKNOWN instead of failing.
        Database.Schema.Table.PostgresDataType.UNKNOWN
    }
}
