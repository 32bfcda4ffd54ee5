package com.lormedex.eaglegen.cli.subcommands.uiStrings

import com.github.ajalt.clikt.core.BaseCliktCommand
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class ToExcelContextDelegate<T, V>(private val key: String) :
    ReadOnlyProperty<BaseCliktCommand<*>, T> {
    override fun getValue(thisRef: BaseCliktCommand<*>, property: KProperty<*>): T {
        val thisContext = thisRef.currentContext
        // The first MutableMap under key, searching from this context outward, wins. If none
        // exists, a new empty map is stored here and shared by later reads.
        return (generateSequence(thisContext) { it.parent }.mapNotNull { it.data[key] as? MutableMap<*, *> }.firstOrNull()
            ?: mutableMapOf<String, Any>().also { thisContext.data[key] = it }) as T
    }
}
