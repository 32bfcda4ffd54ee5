package com.lormedex.leo.kedwig

/**
 * Logger used by the `APIClient`; the message lambdas are evaluated only when a message is logged.
 */
public interface Logger {
    public fun debug(throwable: Throwable)
    public fun debug(throwable: Throwable?, message: () -> String)
    public fun info(throwable: Throwable)
    public fun info(throwable: Throwable?, message: () -> String)
    public fun warn(throwable: Throwable)
    public fun warn(throwable: Throwable?, message: () -> String)
    public fun error(throwable: Throwable)
    public fun error(throwable: Throwable?, message: () -> String)
}
