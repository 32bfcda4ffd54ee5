package com.lormedex.leo.inlineLogger

import java.util.logging.Level
import java.util.logging.Logger

/**
 * Logger whose message lambdas run only when the level is enabled. Backed by java.util.logging:
 * by default warnings reach stderr and debug messages (FINE) are dropped.
 */
class InlineLogger(@PublishedApi internal val logger: Logger) {
    inline fun debug(throwable: Throwable? = null, message: () -> String) {
        if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, message(), throwable)
    }

    inline fun warn(message: () -> String) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, message())
    }
}

/** Returns the logger named after [clazz]. */
fun getInlineLogger(clazz: Class<*>): InlineLogger = InlineLogger(Logger.getLogger(clazz.name))

/** Returns the logger named after the receiver's class; usable in a class body. */
fun Any.getInlineLogger(): InlineLogger = getInlineLogger(javaClass)
