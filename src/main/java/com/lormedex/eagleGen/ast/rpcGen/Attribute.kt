/*
 * Describes a named, typed attribute; it is not optional and has no comment unless these are
 * given.
 */
package com.lormedex.eaglegen.ast.rpcGen

data class Attribute(
    val name: String,
    val type: Type,
    val comment: String? = null,
    val optional: Boolean = false,
)
