package com.lormedex.eaglegen.ast.uiStrings

/**
 * A class output by the parser to represent a UI String that should be used across the whole project.
 *
 * This could be refactored to be an open class to allow for more complex UI String types such as a pluralised UI string
 * which would add another few fields to the UIString class and require it to be an open class that can be overridden.
 *
 * @property key The key for this UI String that must be unique across UI Strings.
 * @property substituteParameters A set of substitute parameters present across the locale values.
 * @property locales A list of the actual UI String value for each locale.
 */
data class UIString(
    val key: String,
    val substituteParameters: Set<String>,
    val locales: List<Locale>
) {
    /**
     * One locale's text: key is the locale name taken from the YAML field name, and value is the
     * text, which may hold substitute parameters.
     */
    data class Locale(val key: String, val value: String)
}
