/*
 * Exception for failures while building a request; each constructor passes its arguments unchanged
 * to the matching APIClientException constructor, including the suppression and stack-trace flags.
 */
package com.lormedex.leo.kedwig

public class RequestBuilderException : APIClientException {
    public constructor() : super()
    public constructor(cause: Throwable?) : super(cause)
    public constructor(message: String?) : super(message)
    public constructor(message: String?, cause: Throwable?) : super(message, cause)
    public constructor(message: String?, cause: Throwable?, enableSuppression: Boolean, writableStackTrace: Boolean) : super(
        message, cause, enableSuppression,
        writableStackTrace
    )
}
