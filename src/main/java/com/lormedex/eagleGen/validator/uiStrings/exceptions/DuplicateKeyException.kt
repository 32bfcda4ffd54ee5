/*
 * Validator error that carries a FileLocation, unlike the message-only exceptions beside it.
 */
package com.lormedex.eaglegen.validator.uiStrings.exceptions

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.validator.exceptions.EagleValidatorException

class DuplicateKeyException(location: FileLocation, message: String) :
    EagleValidatorException(location, message)
