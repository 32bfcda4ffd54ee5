/*
 * Holds an HTTP response's status, headers and raw body bytes, with the UTF-8 text and parsed
 * cookies computed lazily on first use. Cookie parsing copies the headers into an OkHttp Headers
 * object and lets OkHttp read the Set-Cookie values against the request URL, then maps each result
 * to this library's Cookie type. Equality and hashing use status, headers and body content, not
 * the URL.
 */
package com.lormedex.leo.kedwig

import okhttp3.HttpUrl

public class Response(
    public val statusCode: Int,
    public val headers: Headers,
    public val body: ByteArray,
    private val url: HttpUrl,
) {
    public val stringBody: String by lazy { body.toString(Charsets.UTF_8) }

    public val cookies: Cookies by lazy {
        val cookieHeaders = headers.getValues("Set-Cookie")

        // Skips the header copy and returns an empty Cookies when no Set-Cookie header is present.
        if (cookieHeaders.isEmpty()) return@lazy Cookies()

        return@lazy parse(headers, url)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Response

        if (statusCode != other.statusCode) return false
        if (headers != other.headers) return false
        // Compares array contents, since == on arrays only tests identity.
        if (!body.contentEquals(other.body)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = statusCode
        result = 31 * result + headers.hashCode()
        result = 31 * result + body.contentHashCode()
        return result
    }
}

/**
 * Parses the cookies from the server
 * @param headers The response headers from the server
 * @param url The URL used in making the network request
 * @return Cookies object with parsed cookies
 */
internal fun parse(headers: Headers, url: HttpUrl): Cookies {
    val headerBuilder = okhttp3.Headers.Builder()
    headers.forEach { headerBuilder.add(it.name, it.value) }

    return okhttp3.Cookie.parseAll(url, headerBuilder.build()).map {
            Cookie(
                name = it.name,
                value = it.value,
                domain = it.domain,
                path = it.path,
                expiresAt = it.expiresAt,
                httpOnly = it.httpOnly,
                secure = it.secure
            )
        }.let { Cookies(it) }
}
