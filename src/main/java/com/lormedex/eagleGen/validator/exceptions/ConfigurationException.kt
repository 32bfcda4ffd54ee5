package com.lormedex.eaglegen.validator.exceptions

import com.lormedex.eaglegen.ast.FileLocation

/**
 * General exception for unsupported configuration settings in the eagle.yml file.
 *
 * @property message The error message
 * @property location The location in the eagle.yml file where the error occurred
 */
class ConfigurationException(
    location: FileLocation,
    message: String
) : EagleValidatorException(
    location = location,
    message = message
)
