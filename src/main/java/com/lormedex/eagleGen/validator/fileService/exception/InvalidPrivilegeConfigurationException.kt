/*
 * Validator exception for a privilege configuration, passing its file location and message
 * unchanged to the base class.
 */
package com.lormedex.eaglegen.validator.fileService.exception

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.validator.exceptions.EagleValidatorException

class InvalidPrivilegeConfigurationException(
    location: FileLocation,
    message: String
) : EagleValidatorException(location, message)
