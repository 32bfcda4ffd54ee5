/*
 * Message-only error for a disallowed locale or a missing default locale.
 */
package com.lormedex.eaglegen.validator.uiStrings.exceptions

import com.lormedex.eaglegen.validator.exceptions.BaseException

class InvalidLocaleException(message: String) :
    BaseException(message)
