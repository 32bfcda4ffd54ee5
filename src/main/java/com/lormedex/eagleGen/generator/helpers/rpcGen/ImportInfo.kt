package com.lormedex.eaglegen.generator.helpers.rpcGen

/**
 * Information to generate import statements.
 *
 * @param path Import statement path.
 * @param entities The entities are the names of what is needed from the import statements. Example:
 * "Enum1", "Type2", ...
 */
data class ImportInfo(
    val path: String,
    val entities: List<String>
)
