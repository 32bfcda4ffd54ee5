/*
 * Validator error that carries a FileLocation and a message; the inherited message getter strips
 * margin prefixes with trimMargin.
 */
package com.lormedex.eaglegen.validator.crud.exceptions

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.validator.exceptions.EagleValidatorException

@Suppress("MagicNumber")
class InvalidMetadataSyntaxException(
    location: FileLocation,
    message: String,
) : EagleValidatorException(
    location = location,
    message = message,
)
