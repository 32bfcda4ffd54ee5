/*
 * Collects headers in call order; duplicates are kept.
 */
package com.lormedex.leo.kedwig

@RequestDsl
public class HeadersBuilder {
    internal val headers: MutableList<Header> = ArrayList()

    public fun header(name: String, value: String) {
        headers.add(Header(name, value))
    }
}
