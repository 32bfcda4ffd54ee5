/*
 * Runs OkHttpAPIClient against a JDK HttpServer on loopback to check that the request built by the
 * request DSL reaches the server intact. It also checks that status, body and cookies come back on
 * a non-200 reply. The handler writes what it saw into a local string, which the test reads only
 * after sendRequest returns. A second test checks that a refused connection becomes
 * NetworkException and that building a bad request throws RequestBuilderException.
 */
package com.lormedex.leo

import com.lormedex.leo.kedwig.APIClientConfiguration
import com.lormedex.leo.kedwig.Method
import com.lormedex.leo.kedwig.NetworkException
import com.lormedex.leo.kedwig.OkHttpAPIClient
import com.lormedex.leo.kedwig.RequestBuilderException
import com.lormedex.leo.kedwig.request
import com.lormedex.leo.kotlinxserializationjson.getString
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class OkHttpAPIClientTest {
    @Test
    fun `client sends method, headers and body and returns a non-200 response with its cookies`() {
        // Written on the server's handler thread before the response is sent, so it is filled in
        // by the time sendRequest returns.
        var received = ""
        // Port 0 lets the OS pick a free port, and server.address.port reads it back below; a
        // backlog of 0 means the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/render") { exchange ->
            received = "${exchange.requestMethod} ${exchange.requestHeaders.getFirst("Authorization")} " +
                "${exchange.requestHeaders.getFirst("Content-Type")} ${exchange.requestBody.readBytes().decodeToString()}"
            // Two Set-Cookie headers, one with a path and HttpOnly, exercise attribute parsing and
            // the order in which cookie names are kept.
            exchange.responseHeaders.add("Set-Cookie", "session=abc; Path=/; HttpOnly")
            exchange.responseHeaders.add("Set-Cookie", "theme=dark")
            val body = """{"message":"bad token"}""".toByteArray()
            // A 400 with an exact content length; the test expects this to come back as a normal
            // response rather than an exception.
            exchange.sendResponseHeaders(400, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/render"
            val response = OkHttpAPIClient(APIClientConfiguration(baseUrl = url)).sendRequest(request {
                method = Method.POST
                headers {
                    header("Content-Type", "application/json")
                    header("Authorization", "Basic t0k")
                }
                body("""{"mjml":"<mjml/>"}""")
            })
            // The handler joins method, Authorization, Content-Type and body with single spaces,
            // so this shows all four arrived unchanged.
            assertEquals("POST Basic t0k application/json {\"mjml\":\"<mjml/>\"}", received)
            assertEquals(400, response.statusCode)
            assertEquals("bad token", Json.parseToJsonElement(response.stringBody).jsonObject.getString("message"))
            val session = response.cookies.getFirst("session")!!
            assertEquals("abc" to "/", session.value to session.path)
            assertTrue(session.httpOnly)
            // Names are listed in the order the Set-Cookie headers were sent.
            assertEquals(listOf("session", "theme"), response.cookies.getAllNames())
        } finally {
            // Stopping in finally frees the port even when an assertion fails; 0 means no wait for
            // open exchanges.
            server.stop(0)
        }
    }

    @Test
    fun `unreachable server is a NetworkException and a body on GET is refused`() {
        // A port that was free a moment ago: nothing listens there.
        val port = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
        // The socket that reserved the port is already closed, so connecting here is refused.
        val client = OkHttpAPIClient(APIClientConfiguration(baseUrl = "http://127.0.0.1:$port/"))
        assertFailsWith<NetworkException> { client.sendRequest(request { method = Method.DELETE }) }
        // This throws while the request is being built, before any client or network is involved.
        assertFailsWith<RequestBuilderException> { request { body("x") } }
    }
}
