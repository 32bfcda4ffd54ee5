package com.lormedex.leo.kedwig

/**
 * Represents one query parameter in a URL
 *
 * @property name The name of the [QueryParameter]
 * @property value The value of the [QueryParameter]
 */
public data class QueryParameter(val name: String, val value: String)
