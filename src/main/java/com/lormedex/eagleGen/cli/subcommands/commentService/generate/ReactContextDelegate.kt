package com.lormedex.eaglegen.cli.subcommands.commentService.generate

import com.github.ajalt.clikt.core.BaseCliktCommand
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Returns the map stored under [key] in the nearest context,
 * creating it on the current context if none exists.
 */
class ReactContextDelegate(
    private val key: String
) : ReadOnlyProperty<BaseCliktCommand<*>, MutableMap<String, Any>> {
    /**
     * Walks from the current context outward and returns the first map under key. If none exists,
     * a fresh map is made and stored here.
     */
    override operator fun getValue(
        thisRef: BaseCliktCommand<*>,
        property: KProperty<*>
    ): MutableMap<String, Any> {
        return generateSequence(thisRef.currentContext) { it.parent }
            .mapNotNull(ReactContextLookup(key))
            .firstOrNull()
            ?: mutableMapOf<String, Any>().also {
                // Kept on the current context so repeated reads of the property share one map.
                thisRef.currentContext.data[key] = it
            }
    }
}
