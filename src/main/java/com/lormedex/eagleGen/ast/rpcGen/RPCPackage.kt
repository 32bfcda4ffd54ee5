/*
 * Holds a package's names, optional comment and imports, which default to empty.
 */
package com.lormedex.eaglegen.ast.rpcGen

data class RPCPackage(
    val name: String,
    val packageName: String,
    val imports: List<String> = listOf(),
    val comment: String? = null
) : FilePathHandler()
