/*
 * Message-only error thrown when a file name is not kebab-case.
 */
package com.lormedex.eaglegen.validator.uiStrings.exceptions

import com.lormedex.eaglegen.validator.exceptions.BaseException

class InvalidFormatException(message: String) :
    BaseException(message)
