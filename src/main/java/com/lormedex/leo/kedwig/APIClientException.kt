/*
 * Base exception that offers the four standard Exception constructor forms. Subclasses can pass a
 * message, a cause, both, or the suppression and stack-trace switches straight through.
 */
package com.lormedex.leo.kedwig

/**
 * Base type of the exceptions thrown by the `APIClient`.
 */
public open class APIClientException : Exception {
    public constructor() : super()
    public constructor(message: String?) : super(message)
    public constructor(message: String?, cause: Throwable?) : super(message, cause)
    public constructor(cause: Throwable?) : super(cause)
    public constructor(
        message: String?,
        cause: Throwable?,
        enableSuppression: Boolean,
        writableStackTrace: Boolean,
    ) : super(message, cause, enableSuppression, writableStackTrace)
}
