package com.lormedex.eaglegen.validator.exceptions

/**
 * Base for all types of exceptions. Each exception type must extend this class
 * and provide at least a @param [message].
 *
 * @constructor
 * EagleException should always have message and optional cause.
 * For further extension, should always take message and optional cause.
 *
 * @property message
 * @property cause
 */
abstract class BaseException(
    override val message: String,
    override val cause: Throwable? = null,
) : Exception(
    message,
    cause,
)
