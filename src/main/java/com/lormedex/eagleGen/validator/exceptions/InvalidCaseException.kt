package com.lormedex.eaglegen.validator.exceptions

import com.lormedex.eaglegen.ast.FileLocation

/**
 * Exception thrown when a string does not match the expected case syntax
 * Example: camelCase, kebabCase, etc.
 *
 * @property message The error message
 * @property location The location in the eagle.yml file where the error occurred
 */
class InvalidCaseException(
    message: String,
    location: FileLocation,
) : EagleValidatorException(
    location = location,
    message = message,
)
