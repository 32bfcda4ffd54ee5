/*
 * A Logger whose every method does nothing; it is LogConfiguration's default logger, and because
 * no message lambda is ever invoked, no log text is ever built.
 */
package com.lormedex.leo.kedwig

public class NoOpLogger : Logger {
    override fun debug(throwable: Throwable) = Unit
    override fun debug(throwable: Throwable?, message: () -> String) = Unit
    override fun info(throwable: Throwable) = Unit
    override fun info(throwable: Throwable?, message: () -> String) = Unit
    override fun warn(throwable: Throwable) = Unit
    override fun warn(throwable: Throwable?, message: () -> String) = Unit
    override fun error(throwable: Throwable) = Unit
    override fun error(throwable: Throwable?, message: () -> String) = Unit
}
