/*
 * Models a named type and its attributes. Data-class equality and copy ignore filePath, so a copy
 * starts with no path.
 */
package com.lormedex.eaglegen.ast.rpcGen

data class CustomType(
    val name: String,
    val comment: String? = null,
    val attributes: List<Attribute> = emptyList(),
) : FilePathHandler()
