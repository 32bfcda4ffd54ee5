package com.lormedex.leo.kedwig

/**
 * Configuration class for logging HTTP requests and responses.
 *
 * @property logger The logger instance to use for logging.
 * @property requestMetadata The log level for request metadata.
 * @property requestBody The log level for request body.
 * @property responseMetadata The log level for response metadata.
 * @property responseBody The log level for response body.
 * @property messageSanitizer A function to sanitize the log messages before they are logged. This
 * can be used to redact sensitive information such as tokens or personal identifiers.
 */
data class LogConfiguration(
    val logger: Logger = NoOpLogger(),
    val requestMetadata: LogLevel = LogLevel.NONE,
    val requestBody: LogLevel = LogLevel.NONE,
    val responseMetadata: LogLevel = LogLevel.NONE,
    val responseBody: LogLevel = LogLevel.NONE,
    val messageSanitizer: (String) -> String = { it },
)
