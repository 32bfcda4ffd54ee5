/*
 * Signals that a comment-service attribute holds a value outside its allowed form, and carries the
 * file location.
 */
package com.lormedex.eaglegen.validator.commentService.exception

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.validator.exceptions.EagleValidatorException

class InvalidAttributeValueException(location: FileLocation, message: String) :
    EagleValidatorException(location, message)
