/*
 * BaseException subtype taking only a message; its cause stays null.
 */
package com.lormedex.eaglegen.validator.crud.exceptions.file

import com.lormedex.eaglegen.validator.exceptions.BaseException

class InvalidDefaultFieldException(message: String) : BaseException(message)
