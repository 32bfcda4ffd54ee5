/*
 * Exposes kasechange case conversions and fixed-locale lowercasing and uppercasing as plain
 * functions on one object.
 */
package com.lormedex.eaglegen.generator.helpers

import net.pearx.kasechange.toCamelCase
import net.pearx.kasechange.toKebabCase
import net.pearx.kasechange.toPascalCase
import net.pearx.kasechange.toScreamingSnakeCase
import java.util.Locale

object StringHelper {

  fun pascalCase(string: String): String {
    return string.toPascalCase()
  }

  fun camelCase(string: String): String {
    return string.toCamelCase()
  }

  fun kebabCase(string: String): String {
    return string.toKebabCase()
  }

  fun screamingCase(string: String): String {
    return string.toScreamingSnakeCase()
  }

  /**
   * Locale.ROOT keeps results independent of the machine's default locale, so "TITLE" becomes
   * "title" even under a Turkish default.
   */
  fun lowercase(string: String): String {
    return string.lowercase(Locale.ROOT)
  }

  fun uppercase(string: String): String {
    return string.uppercase(Locale.ROOT)
  }
}
