package com.lormedex.eaglegen.validator.exceptions

import com.lormedex.eaglegen.ast.FileLocation

/**
 * General exception for any file-related errors in eagle.yml
 *
 * @property message The error message
 * @property location The location in the eagle.yml file where the error occurred
 */
class FileException(
    location: FileLocation,
    message: String,
    override val cause: Throwable? = null,
) : EagleValidatorException(
    location = location,
    message = message,
)
