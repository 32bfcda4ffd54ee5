/*
 * Declares a timeout-specific NetworkException whose five constructors each forward their
 * arguments unchanged to the NetworkException constructor with the same parameters.
 */
package com.lormedex.leo.kedwig

class TimeoutException : NetworkException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
    constructor(
        message: String?,
        cause: Throwable?,
        enableSuppression: Boolean,
        writableStackTrace: Boolean
    ) :
            super(message, cause, enableSuppression, writableStackTrace)
}
