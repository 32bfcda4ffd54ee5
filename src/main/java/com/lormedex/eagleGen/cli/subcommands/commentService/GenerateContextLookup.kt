package com.lormedex.eaglegen.cli.subcommands.commentService

import com.github.ajalt.clikt.core.Context

/**
 * Finds the shared map stored under [key] in a context's data, if there is one.
 */
class GenerateContextLookup(
    private val key: String
) : (Context) -> MutableMap<String, Any>? {
    override fun invoke(it: Context): MutableMap<String, Any>? {
        // The as? cast checks only for MutableMap, since type arguments are erased. Any other
        // value yields null, and the search moves on to the parent.
        return it.data[this.key] as? MutableMap<String, Any>
    }
}
