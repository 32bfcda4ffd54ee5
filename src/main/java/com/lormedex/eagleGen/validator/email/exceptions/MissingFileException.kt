/*
 * EagleValidatorException subtype taking message then location, both passed by name to the parent
 * constructor.
 */
package com.lormedex.eaglegen.validator.email.exceptions

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.validator.exceptions.EagleValidatorException

class MissingFileException(
    message: String,
    location: FileLocation,
) : EagleValidatorException(
    location = location,
    message = message,
)
