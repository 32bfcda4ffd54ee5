package com.lormedex.leo.kedwig

/**
 * Represents all query parameters in a URL.
 */
public data class QueryParameters internal constructor(private val params: List<QueryParameter> = emptyList()) :
    Iterable<QueryParameter> {

    /** Returns the first query parameter with the specified [name], ignoring case, or `null` if not found. */
    public fun getFirst(name: String): QueryParameter? =
        params.firstOrNull { it.name.equals(name, ignoreCase = true) }

    /** Returns the value of the first query parameter with the specified [name], ignoring case, or `null` if not found. */
    public fun getFirstValue(name: String): String? = getFirst(name)?.value

    /** Returns all query parameters with the specified [name], ignoring case. */
    public fun get(name: String): List<QueryParameter> =
        params.filter { it.name.equals(name, ignoreCase = true) }

    /** Returns all values for query parameters with the specified [name], ignoring case. */
    public fun getValues(name: String): List<String> = get(name).map { it.value }

    /** Returns all query parameters as a list. */
    public fun getAll(): List<QueryParameter> = params

    /** Returns all values for all query parameters. */
    public fun getAllValues(): List<String> = params.map { it.value }

    /** Returns all names for all query parameters. */
    public fun getAllNames(): List<String> = params.map { it.name }

    /**
     * Iteration follows the stored order and keeps duplicates, so it matches getAll(). Name
     * lookups ignore case, but iteration returns every parameter as stored and never merges names
     * that differ only in case.
     */
    override fun iterator(): Iterator<QueryParameter> = params.iterator()
}

/**
 * Runs block on a fresh builder, then wraps the filled builder.
 */
public fun queryParameters(block: QueryParametersBuilder.() -> Unit): QueryParameters {
    return QueryParameters(QueryParametersBuilder().apply(block))
}
