package com.lormedex.leo.kedwig

/**
 * Runs block on a fresh builder, then wraps the filled builder.
 */
public fun queryParameters(block: QueryParametersBuilder.() -> Unit): QueryParameters {
    val queryParameterBuilder = QueryParametersBuilder().apply(block)
    return QueryParameters(queryParameterBuilder)
}
