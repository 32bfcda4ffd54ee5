package com.lormedex.leo.kedwig

/**
 * Exception thrown by the `APIClient` when an error occurs while making network API calls.
 *
 * Use this custom exception type to represent network-related failures (such as connection issues
 * or host resolution errors).
 *
 * Allows callers to distinguish network errors from other types of exceptions.
 */
public open class NetworkException : APIClientException {
    /**
     * Open so that specific network failures can subclass it and still be caught as this type.
     */
    public constructor() : super()
    public constructor(message: String?) : super(message)
    public constructor(message: String?, cause: Throwable?) : super(message, cause)
    public constructor(cause: Throwable?) : super(cause)
    /**
     * Passing writableStackTrace as false skips stack capture.
     */
    public constructor(
        message: String?,
        cause: Throwable?,
        enableSuppression: Boolean,
        writableStackTrace: Boolean,
    ) : super(message, cause, enableSuppression, writableStackTrace)
}
