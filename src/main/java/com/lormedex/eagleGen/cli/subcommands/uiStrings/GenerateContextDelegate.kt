package com.lormedex.eaglegen.cli.subcommands.uiStrings

import com.github.ajalt.clikt.core.BaseCliktCommand
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class GenerateContextDelegate<T, V>(private val key: String) :
    ReadOnlyProperty<BaseCliktCommand<*>, T> {
    override fun getValue(thisRef: BaseCliktCommand<*>, property: KProperty<*>): T {
        val thisContext = thisRef.currentContext
        // Values under key that are not a MutableMap are skipped. If no map is found, an empty one
        // is stored in this command's context so later reads get that same instance.
        return (generateSequence(thisContext) { it.parent }.mapNotNull { it.data[key] as? MutableMap<*, *> }.firstOrNull()
            ?: mutableMapOf<String, Any>().also { thisContext.data[key] = it }) as T
    }
}
