package com.lormedex.leo.kedwig

import java.io.InputStream

import okhttp3.HttpUrl

/**
 * Represents the HTTP response received when streaming
 * @param statusCode The status code of the HTTP response
 * @param headers The headers in the response
 * @param body The response body as an InputStream
 * @param url The URL used in making the network request
 */
class StreamingResponse(
        val statusCode: Int,
        val headers: Headers,
        val body: InputStream,
        private val url: HttpUrl
) {

    /**
     * Response body as a String value
     */
    val stringBody: String by lazy { byteArrayBody.toString(Charsets.UTF_8) }

    /**
     * Response body as a ByteArray
     */
    val byteArrayBody: ByteArray by lazy { body.readBytes() }

    /**
     * Parsed cookies in the response
     */
    val cookies: Cookies by lazy {
        val cookieHeaders = headers.getValues("Set-Cookie")

        // With no Set-Cookie header an empty Cookies is returned, and the headers are never
        // converted for OkHttp parsing.
        when (cookieHeaders.isEmpty()) {
            true -> Cookies()
            false -> { parse(headers, url) }
        }
    }
}
