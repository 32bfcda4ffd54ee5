/*
 * Reports a value that could not be found at a file location.
 */
package com.lormedex.eaglegen.ast.exception

import com.lormedex.eaglegen.ast.FileLocation

class ValueNotFoundException(
  location: FileLocation,
  message: String
): EagleASTException(location, message)
