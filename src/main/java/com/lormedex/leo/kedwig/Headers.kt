package com.lormedex.leo.kedwig

/**
 * Represents a list of [Header] values
 */
public data class Headers internal constructor(private val headers: List<Header> = emptyList()) : Iterable<Header> {
    /** Returns the values of all headers with the specified [name], ignoring case. */
    public fun getValues(name: String): List<String> =
        headers.filter { it.name.equals(name, ignoreCase = true) }.map { it.value }

    override fun iterator(): Iterator<Header> = headers.iterator()
}
