package com.lormedex.leo.kedwig

// HTTP methods whose requests carry no body.
public val METHODS_WITHOUT_BODY: List<Method> = listOf(
    Method.GET,
    Method.HEAD,
    Method.CONNECT,
    Method.OPTIONS,
    Method.TRACE,
)

/**
 * Applies block to a fresh builder; anything build() throws propagates.
 */
public fun request(block: RequestBuilder.() -> Unit): Request {
    return RequestBuilder().apply(block).build()
}

/**
 * Represents an HTTP request sent to the configured base URL
 *
 * @property method The HTTP method
 * @property headers The headers sent with the request
 * @property body The body sent with the request, or null for none
 */
public class Request internal constructor(
    public val method: Method,
    public val headers: Headers,
    public val body: String?,
)
