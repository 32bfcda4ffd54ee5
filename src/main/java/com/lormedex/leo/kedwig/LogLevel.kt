package com.lormedex.leo.kedwig

/** Log levels. */
public enum class LogLevel {
    /**
     * Order is declaration only: the log helper matches each value by name, not by ordinal.
     */
    DEBUG,
    INFO,
    WARN,
    ERROR,
    NONE, // Don't log the specific type.
}
