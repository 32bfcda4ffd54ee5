package com.lormedex.eaglegen.validator.fileService

/**
 * Lowest allowed file size; zero passes and only negatives are rejected.
 */
const val MIN_VALUE_ZERO = 0L
