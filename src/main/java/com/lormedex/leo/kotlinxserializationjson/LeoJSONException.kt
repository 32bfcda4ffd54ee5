/*
 * An exception type for JSON conversion errors; each constructor hands its arguments straight to
 * the matching Exception constructor.
 */
package com.lormedex.leo.kotlinxserializationjson

/**
 * This is thrown on errors while converting to/from JSON
 */
class LeoJSONException : Exception {

    constructor() : super()

    constructor(message: String?) : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)

    constructor(cause: Throwable?) : super(cause)

    /**
     * Lets callers turn off suppression or stack-trace capture.
     */
    constructor(
        message: String?,
        cause: Throwable?,
        enableSuppression: Boolean,
        writableStackTrace: Boolean
    ) : super(message, cause, enableSuppression, writableStackTrace)
}
