/*
 * Maps each field type to the Kotlin type name it generates, plus optional conversion suffixes.
 */
package com.lormedex.eaglegen.ast.crud

enum class KotlinType(
    val primitive: String,
    val converter: String = "",
    val dbTypeConverter: String = ""
) {
    Int("Int"),
    String("String"),
    Long("Long"),
    UUID("java.util.UUID"),
    Enum("String", dbTypeConverter = ".name"),
    /**
     * Only entry with a converter suffix.
     */
    Instant("java.time.Instant", ".toInstant()", ".toUTCOffsetDateTime()"),
    LocalDate("java.time.LocalDate"),
    Boolean("Boolean"),
    Double("Double")
}
