package com.lormedex.leo.types

/**
 * Thrown when a [LeoPhoneNumber] is created from an invalid phone number.
 */
class LeoInvalidLeoPhoneNumberException(message: String, cause: Throwable? = null) : Exception(message, cause)
