/*
 * Groups RPC errors under one name and gets a file path that can be set only once.
 */
package com.lormedex.eaglegen.ast.rpcGen

data class ErrorType(
    val name: String,
    val errors: List<RPC.Error>
) : FilePathHandler()
