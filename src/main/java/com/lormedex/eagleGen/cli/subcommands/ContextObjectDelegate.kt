package com.lormedex.eaglegen.cli.subcommands

import com.github.ajalt.clikt.core.BaseCliktCommand
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// Looks up a mutable map stored under the key in the current context or its ancestors;
// if none is found, a new empty map is stored in the current context and returned.
internal class ContextObjectDelegate<T>(private val key: String) : ReadOnlyProperty<BaseCliktCommand<*>, T> {
  @Suppress("UNCHECKED_CAST")
  override fun getValue(thisRef: BaseCliktCommand<*>, property: KProperty<*>): T {
    val context = thisRef.currentContext
    // A non-map value under the key is skipped. A new map is stored only on this command's
    // context, so ancestors and siblings never see it.
    return generateSequence(context) { it.parent }.mapNotNull { it.data[key] as? MutableMap<*, *> }.firstOrNull() as T?
      ?: mutableMapOf<Any?, Any?>().also { context.data[key] = it } as T
  }
}
