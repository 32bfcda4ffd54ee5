/*
 * Models an enum whose cases each carry their own attributes. The enum itself inherits a file path
 * that can be set only once.
 */
package com.lormedex.eaglegen.ast.rpcGen

data class Enum(
    val name: String,
    val comment: String? = null,
    val cases: List<EnumCase>,
) : FilePathHandler() {
    data class EnumCase(
        val name: String,
        val comment: String? = null,
        val attributes: List<Attribute> = emptyList()
    )
}
