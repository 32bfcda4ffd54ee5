/*
 * Signals an invalid field parameter at a file location, as an EagleASTException.
 */
package com.lormedex.eaglegen.ast.crud.exceptions

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.exception.EagleASTException

class IllegalFieldParameterException(
  location: FileLocation,
  message: String
): EagleASTException(location, message)
