/*
 * Lists the validation kinds, each paired with the camelCase name held in value; MIN_SIZE, for
 * example, carries "minSize".
 */
package com.lormedex.eaglegen.generator.helpers.rpcGen

enum class ValidationName (val value: String) {
    MIN_SIZE("minSize"),
    MAX_SIZE("maxSize"),
    MIN_VALUE("minValue"),
    MAX_VALUE("maxValue"),
    NON_EMPTY("nonEmpty"),
    CONTAINS("contains"),
    STARTS_WITH("startsWith"),
    ENDS_WITH("endsWith"),
    MATCHES("matches"),
    COUNTRIES("countries")
}
