/*
 * Collects a method, headers and an optional body through the DSL and turns them into a Request. A
 * body is refused on a method that may not carry one.
 */
package com.lormedex.leo.kedwig

@RequestDsl
public class RequestBuilder {
    public var method: Method = Method.GET
    private val headers: MutableList<Header> = ArrayList()
    private var body: String? = null

    public fun headers(block: HeadersBuilder.() -> Unit) {
        // Each call appends, so two headers blocks add both sets.
        headers.addAll(HeadersBuilder().apply(block).headers)
    }

    public fun body(body: String) {
        this.body = body
    }

    /**
     * Throws [RequestBuilderException] when a body is set on a method in [METHODS_WITHOUT_BODY].
     */
    public fun build(): Request {
        if (body != null && method in METHODS_WITHOUT_BODY) {
            throw RequestBuilderException("A $method request cannot have a body")
        }
        // toList copies the list, so later header calls on this builder leave an already built
        // Request unchanged.
        return Request(method, Headers(headers.toList()), body)
    }
}
