package com.lormedex.leo.kedwig

/**
 * Configuration of an `APIClient`.
 *
 * @property baseUrl The URL every request is sent to.
 * @property logConfiguration What is logged about requests and responses, and where.
 */
public data class APIClientConfiguration(
    val baseUrl: String,
    val logConfiguration: LogConfiguration = LogConfiguration(),
)
