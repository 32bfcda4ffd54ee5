/*
 * Message-only error thrown when a key segment is not camelCase.
 */
package com.lormedex.eaglegen.validator.uiStrings.exceptions

import com.lormedex.eaglegen.validator.exceptions.BaseException

class InvalidKeyException(message: String) :
    BaseException(message)
