/*
 * Shares one regex whose lazy group captures the text inside triple square brackets.
 */
package com.lormedex.eaglegen.ast.helpers

object RegexPattern {
  val UISTRING_SUBSTITUTE_PARAMETER: Regex = Regex("\\[\\[\\[(.*?)]]]")
}
