package com.lormedex.leo.types

/**
 * Thrown when a [LeoEmailId] is created from a malformed e-mail address.
 */
class LeoInvalidLeoEmailIdException(message: String) : Exception(message)
