/*
 * Message-only error passed straight to BaseException; it records no file location.
 */
package com.lormedex.eaglegen.validator.crud.exceptions.file

import com.lormedex.eaglegen.validator.exceptions.BaseException

class InvalidBaseSyntaxException(message: String) : BaseException(message)
