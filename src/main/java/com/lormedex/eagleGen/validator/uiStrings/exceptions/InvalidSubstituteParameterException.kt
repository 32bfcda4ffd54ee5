/*
 * Message-only error for non-camelCase or missing substitute parameters.
 */
package com.lormedex.eaglegen.validator.uiStrings.exceptions

import com.lormedex.eaglegen.validator.exceptions.BaseException

class InvalidSubstituteParameterException(message: String) :
    BaseException(message)
