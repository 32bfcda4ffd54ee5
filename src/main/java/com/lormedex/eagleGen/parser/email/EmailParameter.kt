/*
 * Sorts an email parameter string into a kind by splitting it on dots. A `uiString` prefix with a
 * non-empty file name yields a UIStringParameter, and a string with no dot yields a
 * UserDefinedParameter. Every other string raises InvalidParameterException located at the given
 * file path.
 */
package com.lormedex.eaglegen.parser.email

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.parser.email.exception.InvalidParameterException
import java.nio.file.Path

/**
 * Represents a backend service email's parameter type
 */
sealed class EmailParameter(val prefix: String?) {
  class UIStringParameter(val fileName: String): EmailParameter(UI_STRING_PREFIX)
  class UserDefinedParameter: EmailParameter(null)

  companion object {
    const val UI_STRING_PREFIX = "uiString"

    fun getEmailParameterType(parameter: String, filePath: Path): EmailParameter {
      if (parameter.isBlank()) {
        throw InvalidParameterException("Parameter must not be empty.", FileLocation(filePath))
      }
      val split: List<String> = parameter.split('.')
      // A prefix exists only when there is a dot, so "name" becomes user-defined while "foo.bar"
      // has the prefix "foo" and is rejected below.
      val prefix: String? = if (split.size > 1) split[0] else null
      // "uiString.welcome" has only two segments and so lacks a key.
      if (prefix == UI_STRING_PREFIX && split.size < 3) {
        throw InvalidParameterException(
          "Parameter: $parameter is invalid. Expected format: '$UI_STRING_PREFIX.<fileName>.<key>'",
          FileLocation(filePath)
        )
      }
      // An empty file name segment is treated as an unsupported prefix.
      val fileName: String? = split.getOrNull(1)?.takeIf { it.isNotEmpty() }
      // For "uiString.welcome.title" this yields a UIStringParameter for "welcome", and the key
      // segment is not stored.
      return if (prefix == UI_STRING_PREFIX && fileName != null) {
        UIStringParameter(fileName)
      } else if (prefix == null) {
        UserDefinedParameter()
      } else {
        throw InvalidParameterException(
          "Parameter: $parameter is invalid, as prefix: $prefix is not supported.",
          FileLocation(filePath)
        )
      }
    }
  }
}
