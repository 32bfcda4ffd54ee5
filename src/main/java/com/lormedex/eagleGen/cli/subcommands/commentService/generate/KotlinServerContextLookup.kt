package com.lormedex.eaglegen.cli.subcommands.commentService.generate

import com.github.ajalt.clikt.core.Context

/**
 * Finds the shared map stored under [key] in a context's data, if there is one.
 */
class KotlinServerContextLookup(
    private val key: String
) : (Context) -> MutableMap<String, Any>? {
    override fun invoke(it: Context): MutableMap<String, Any>? {
        // Only the MutableMap type is checked at runtime. A non-map value gives null, and the
        // search goes on.
        return it.data[this.key] as? MutableMap<String, Any>
    }
}
