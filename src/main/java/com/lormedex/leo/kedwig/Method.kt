/*
 * Lists the HTTP verbs a request can use; the client sends each constant's name as is.
 */
package com.lormedex.leo.kedwig

/** Supported HTTP Methods */
public enum class Method {
    GET,
    PUT,
    POST,
    DELETE,
    OPTIONS,
    HEAD,
    CONNECT,
    TRACE,
}
