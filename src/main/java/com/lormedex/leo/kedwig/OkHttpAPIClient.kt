package com.lormedex.leo.kedwig

private fun log(
    logger: Logger,
    level: LogLevel,
    messageSanitizer: (String) -> String,
    throwable: Throwable? = null,
    messageGenerator: () -> String,
) {
    // The sanitizer runs inside the lazy lambda, so it is applied only when the logger evaluates
    // the message. NONE skips both steps.
    when (level) {
        LogLevel.DEBUG ->
            logger.debug(throwable) { messageSanitizer(messageGenerator()) }
        LogLevel.INFO ->
            logger.info(throwable) { messageSanitizer(messageGenerator()) }
        LogLevel.WARN ->
            logger.warn(throwable) { messageSanitizer(messageGenerator()) }

        LogLevel.ERROR ->
            logger.error(throwable) { messageSanitizer(messageGenerator()) }
        LogLevel.NONE -> Unit
    }
}
