package com.lormedex.eaglegen.validator.exceptions

import com.lormedex.eaglegen.ast.FileLocation

/**
 * Exception thrown when the developer's eagle.yml file does not conform to the documented schema
 */
@Suppress("MagicNumber", "TooGenericExceptionThrown")
abstract class EagleValidatorException(
    val location: FileLocation,
    message: String,
    override val cause: Throwable? = null,
) : Exception(
    message,
) {
    /**
     * trimMargin runs on every read, so messages may be indented raw strings using '|' margins.
     */
    override val message: String
        // Every exception must carry a message; a missing one is an error.
        get() = super.message?.trimMargin() ?: throw IllegalStateException("Message cannot be null for exception: $this")
}
