/*
 * Models one RPC definition as immutable data, with nested types for its errors, where they come
 * from and how callers must authenticate.
 */
package com.lormedex.eaglegen.ast.rpcGen

import com.fasterxml.jackson.annotation.JsonSetter
import com.fasterxml.jackson.annotation.Nulls

/**
 * Omitted fields take defaults, and an explicit null for requiresPrivileges is read by Jackson as
 * an empty list.
 */
data class RPC(
    val name: String,
    val comment: String? = null,
    val request: List<Attribute> = listOf(),
    val response: List<Attribute> = listOf(),
    val errors: List<Error> = listOf(),
    val requiresAuthentication: Authentication = Authentication.CLIENT_TO_SERVER,
    @JsonSetter(nulls = Nulls.AS_EMPTY)
    val requiresPrivileges: List<String> = listOf()
) : FilePathHandler() {

    data class Error(
        val code: String,
        val comment: String? = null,
        val attributes: List<Attribute> = listOf(),
        val severity: Severity = Severity.WARN,
        val errorType: ErrorType
    ) {
        enum class Severity {
            ERROR,
            WARN,
            INFO,
            DEBUG,
            TRACE
        }
    }

    sealed class ErrorType {
        data object Local : ErrorType()
        /**
         * Imported errors need only a name; module and subError may stay null.
         */
        data class Imported(val module: String? = null, val name: String, val subError: String? = null) : ErrorType()
    }

    enum class Authentication {
        NONE,
        CLIENT_TO_SERVER,
        SERVER_TO_SERVER;
    }
}
