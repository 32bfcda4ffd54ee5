/*
 * Signals missing or badly cased comment-service privileges, and carries the file location of the
 * offending definition.
 */
package com.lormedex.eaglegen.validator.commentService.exception

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.validator.exceptions.EagleValidatorException

class InvalidPrivilegesException(location: FileLocation, message: String) :
    EagleValidatorException(location, message)
