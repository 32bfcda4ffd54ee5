/*
 * Offers name lookups over a list of cookies, matching names without regard to case. Single
 * lookups give the first match or null, and list lookups keep every match in list order.
 */
package com.lormedex.leo.kedwig

/**
 * Represents a list of [Cookie] values
 */
@ConsistentCopyVisibility
data class Cookies internal constructor(private val cookies: List<Cookie> = listOf()) : Iterable<Cookie> {
    /**
     * Returns null when no name matches, and keeps only the earliest duplicate.
     */
    fun getFirst(name: String): Cookie? = cookies.firstOrNull { it.name.equals(name, true) }
    fun getFirstValue(name: String): String? = getFirst(name)?.value
    fun get(name: String): List<Cookie> = cookies.filter { it.name.equals(name, true) }
    fun getValues(name: String): List<String> = get(name).map { it.value }
    /**
     * Returns the backing list itself, not a copy.
     */
    fun getAll(): List<Cookie> = cookies
    fun getAllValues(): List<String> = cookies.map { it.value }
    fun getAllNames(): List<String> = cookies.map { it.name }

    override fun iterator(): Iterator<Cookie> {
        return cookies.iterator()
    }
}
