package com.lormedex.eaglegen.cli.subcommands

import com.github.ajalt.clikt.core.BaseCliktCommand
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// Finds a shared map stored under the key in this or a parent context, creating it here if absent.
class UIStringsContextDelegate<T>(
  private val key: String,
) : ReadOnlyProperty<BaseCliktCommand<*>, T> {
    override operator fun getValue(thisRef: BaseCliktCommand<*>, property: KProperty<*>): T {
        val context = thisRef.currentContext
        // Context search and first-match rule are the same as in RPCGenContextDelegate.
        @Suppress("UNCHECKED_CAST")
        val contextMap = generateSequence(context) { it.parent }.firstNotNullOfOrNull { it.data[key] as? MutableMap<*, *> } as T?
            ?: run {
                val map = mutableMapOf<String, Any>()
                context.data[key] = map
                @Suppress("UNCHECKED_CAST")
                map as T
            }
        return contextMap
    }
}
