/*
 * Message-only error; unlike EagleValidatorException subclasses, it carries no FileLocation.
 */
package com.lormedex.eaglegen.validator.crud.exceptions.file

import com.lormedex.eaglegen.validator.exceptions.BaseException

class FieldNotAllowedException(message: String) : BaseException(message)
