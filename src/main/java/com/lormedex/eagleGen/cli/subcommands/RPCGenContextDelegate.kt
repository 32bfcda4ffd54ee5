package com.lormedex.eaglegen.cli.subcommands

import com.github.ajalt.clikt.core.BaseCliktCommand
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// Finds a shared map stored under the key in this or a parent context, creating it here if absent.
class RPCGenContextDelegate<T>(
  private val key: String,
) : ReadOnlyProperty<BaseCliktCommand<*>, T> {
    override operator fun getValue(thisRef: BaseCliktCommand<*>, property: KProperty<*>): T {
        val context = thisRef.currentContext
        // The first context, searched from this one outward, whose entry under the key is a
        // MutableMap wins. A non-map entry is skipped.
        @Suppress("UNCHECKED_CAST")
        val contextMap = generateSequence(context) { it.parent }.firstNotNullOfOrNull { it.data[key] as? MutableMap<*, *> } as T?
            ?: run {
                val map = mutableMapOf<String, Any>()
                // Stored in this command's own context, so sibling commands do not see it.
                context.data[key] = map
                @Suppress("UNCHECKED_CAST")
                map as T
            }
        return contextMap
    }
}
