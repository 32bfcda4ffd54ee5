package com.lormedex.eaglegen.cli.subcommands.commentService.generate

import com.github.ajalt.clikt.core.BaseCliktCommand
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Returns the map stored under [key] in the nearest context,
 * creating it on the current context if none exists.
 */
class KotlinServerContextDelegate(
    private val key: String
) : ReadOnlyProperty<BaseCliktCommand<*>, MutableMap<String, Any>> {
    /**
     * Searches this context, then its parents, and returns the first map found under key. A new
     * empty map is created only when none is found.
     */
    override operator fun getValue(
        thisRef: BaseCliktCommand<*>,
        property: KProperty<*>
    ): MutableMap<String, Any> {
        return generateSequence(thisRef.currentContext) { it.parent }
            .mapNotNull(KotlinServerContextLookup(key))
            .firstOrNull()
            ?: mutableMapOf<String, Any>().also {
                // Placed on this command's own context, so later reads in it return the same map.
                thisRef.currentContext.data[key] = it
            }
    }
}
