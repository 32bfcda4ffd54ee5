/*
 * Holds privilege names and an optional comment, with a file path that can be set only once.
 */
package com.lormedex.eaglegen.ast.rpcGen

data class Privilege(
        val comment: String? = null,
        val privileges: List<String>
) : FilePathHandler()
