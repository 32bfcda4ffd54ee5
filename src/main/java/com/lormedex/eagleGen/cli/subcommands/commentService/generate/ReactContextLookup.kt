package com.lormedex.eaglegen.cli.subcommands.commentService.generate

import com.github.ajalt.clikt.core.Context

/**
 * Finds the shared map stored under [key] in a context's data, if there is one.
 */
class ReactContextLookup(
    private val key: String
) : (Context) -> MutableMap<String, Any>? {
    override fun invoke(it: Context): MutableMap<String, Any>? {
        // The cast checks MutableMap only, because type arguments are erased. A value of another
        // type returns null, so ancestors are tried next.
        return it.data[this.key] as? MutableMap<String, Any>
    }
}
