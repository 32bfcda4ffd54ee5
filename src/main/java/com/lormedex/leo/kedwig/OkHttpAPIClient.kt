/*
 * Sends each request through a single OkHttp client to the configured base URL and maps the reply
 * back into this library's types. Both public methods go through send, which builds the OkHttp
 * request, logs it, executes the call, logs response metadata and then hands the raw response to a
 * reader lambda. One reader buffers the body and closes the response, the other wraps the open
 * stream. I/O failures become TimeoutException or NetworkException.
 */
package com.lormedex.leo.kedwig

import java.io.IOException
import java.io.InterruptedIOException
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Routes a message to the logger method for the given level. With NONE, neither the generator nor
 * the sanitizer runs, and the sanitizer runs only when the logger invokes the lambda.
 */
private fun log(
    logger: Logger,
    level: LogLevel,
    messageSanitizer: (String) -> String,
    throwable: Throwable? = null,
    messageGenerator: () -> String,
) {
    when (level) {
        LogLevel.DEBUG ->
            logger.debug(throwable) { messageSanitizer(messageGenerator()) }
        LogLevel.INFO ->
            logger.info(throwable) { messageSanitizer(messageGenerator()) }
        LogLevel.WARN ->
            logger.warn(throwable) { messageSanitizer(messageGenerator()) }

        LogLevel.ERROR ->
            logger.error(throwable) { messageSanitizer(messageGenerator()) }
        LogLevel.NONE -> Unit
    }
}

/**
 * [SyncAPIClient] backed by OkHttp. Every request is sent to [APIClientConfiguration.baseUrl]; a
 * response is returned whatever its status code.
 */
public class OkHttpAPIClient(private val configuration: APIClientConfiguration) : SyncAPIClient {
    /**
     * One OkHttpClient with default settings, shared by every call from this instance.
     */
    private val client = OkHttpClient()

    override fun sendRequest(request: Request): Response = send(request) { okHttpResponse ->
        okHttpResponse.use {
            // Reads the whole body into memory before use closes the response, so the logged text
            // and the returned Response hold the same bytes.
            val body = it.body!!.bytes()
            with(configuration.logConfiguration) {
                log(logger, responseBody, messageSanitizer) { body.decodeToString() }
            }
            Response(it.code, it.headers.toHeaders(), body, it.request.url)
        }
    }

    override fun sendRequestWithStreamingResponse(request: Request): StreamingResponse =
        send(request) {
            // The response is not closed here, so the open body stream passes to the
            // StreamingResponse still readable.
            StreamingResponse(it.code, it.headers.toHeaders(), it.body!!.byteStream(), it.request.url)
        }

    private fun okhttp3.Headers.toHeaders(): Headers = Headers(map { (name, value) -> Header(name, value) })

    /**
     * Timeouts become [TimeoutException], other I/O errors [NetworkException].
     */
    private fun <T> send(request: Request, read: (okhttp3.Response) -> T): T {
        val logConfiguration = configuration.logConfiguration
        // OkHttp rejects POST and PUT without a body, so those methods get an empty one when the
        // request has none; other methods send no body.
        val body = request.body?.toRequestBody()
            ?: if (request.method == Method.POST || request.method == Method.PUT) ByteArray(0).toRequestBody() else null
        val okHttpRequest = okhttp3.Request.Builder()
            .url(configuration.baseUrl)
            .method(request.method.name, body)
            .apply { request.headers.forEach { addHeader(it.name, it.value) } }
            .build()

        with(logConfiguration) {
            log(logger, requestMetadata, messageSanitizer) {
                "--> ${request.method} ${okHttpRequest.url}\n" + request.headers.joinToString("\n") { "${it.name}: ${it.value}" }
            }
            // The body is logged only when present, passed unchanged to the sanitizer.
            request.body?.let { log(logger, requestBody, messageSanitizer) { it } }
        }
        return try {
            val okHttpResponse = client.newCall(okHttpRequest).execute()
            with(logConfiguration) {
                log(logger, responseMetadata, messageSanitizer) {
                    "<-- ${okHttpResponse.code} ${okHttpRequest.url}\n" +
                        okHttpResponse.headers.joinToString("\n") { "${it.first}: ${it.second}" }
                }
            }
            // An IOException thrown by the reader, such as from bytes(), is caught and mapped the
            // same way as a failed call.
            read(okHttpResponse)
        } catch (e: IOException) {
            with(logConfiguration) {
                log(logger, responseMetadata, messageSanitizer, e) { "<-- ${request.method} ${okHttpRequest.url} failed" }
            }
            // OkHttp reports read, connect and call timeouts as InterruptedIOException.
            if (e is InterruptedIOException) throw TimeoutException(e.message, e)
            throw NetworkException(e.message, e)
        }
    }
}
