package com.lormedex.eaglegen.cli.subcommands.commentService

import com.github.ajalt.clikt.core.BaseCliktCommand
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Returns the map stored under [key] in the nearest context,
 * creating it on the current context if none exists.
 */
class GenerateContextDelegate(private val key: String) : ReadOnlyProperty<BaseCliktCommand<*>, MutableMap<String, Any>> {
    /**
     * Runs on every property read. Contexts are searched from this one outward, and the first map
     * found under key wins.
     */
    override operator fun getValue(
        thisRef: BaseCliktCommand<*>,
        property: KProperty<*>
    ): MutableMap<String, Any> {
        return generateSequence(thisRef.currentContext) { it.parent }
            .mapNotNull(GenerateContextLookup(key))
            .firstOrNull()
            ?: mutableMapOf<String, Any>().also {
                // Stored on the current context, not the root, so only this command and its
                // descendants find it.
                thisRef.currentContext.data[key] = it
            }
    }
}
