package com.lormedex.leo.kedwig

import okhttp3.HttpUrl

/**
 * Parses the cookies from the server
 * @param headers The response headers from the server
 * @param url The URL used in making the network request
 * @return Cookies object with parsed cookies
 */
internal fun parse(headers: Headers, url: HttpUrl): Cookies {
    // Cookie.parseAll takes OkHttp headers, so each header is copied into an OkHttp builder; add
    // keeps repeated names such as several Set-Cookie lines.
    val headerBuilder = okhttp3.Headers.Builder()
    headers.forEach { headerBuilder.add(it.name, it.value) }

    // The url supplies the default domain and path, and cookies whose domain does not match it are
    // dropped.
    return okhttp3.Cookie.parseAll(url, headerBuilder.build()).map {
            Cookie(
                name = it.name(),
                value = it.value(),
                domain = it.domain(),
                path = it.path(),
                expiresAt = it.expiresAt(),
                httpOnly = it.httpOnly(),
                secure = it.secure()
            )
        }.let { Cookies(it) }
}
