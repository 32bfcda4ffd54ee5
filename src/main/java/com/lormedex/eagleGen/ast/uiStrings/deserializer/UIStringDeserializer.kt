package com.lormedex.eaglegen.ast.uiStrings.deserializer

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.exception.ValueNotFoundException
import com.lormedex.eaglegen.ast.helpers.RegexPattern
import com.lormedex.eaglegen.ast.uiStrings.UIString
import com.lormedex.eaglegen.ast.uiStrings.UIString.Locale

/**
 * A class that can deserialize our YAML UI String structure into our [UIString] object.
 * This is required because as the locale keys are dynamic in YAML (should be a string anyway as YAML restricts this)
 * so the built-in Jackson library cannot do this simply for you. You must define how you want to deserialize it yourself.
 *
 * Every field is checked for null here so that a [UIString] is only created when the key and all locale values are
 * present.
 */
class UIStringDeserializer : JsonDeserializer<UIString>() {
    /**
     * Reads the whole object as a tree, because the locale field names are only known at runtime.
     */
    override fun deserialize(p: JsonParser, ctx: DeserializationContext?): UIString {
        val node: JsonNode = p.codec.readTree(p)

        // A missing key and a non-text key both throw, since textValue() gives null for any
        // non-textual node.
        val key: String = (node.get("key") ?: throw ValueNotFoundException(
            FileLocation(p),
            "Key for UI String is not defined"
        )).textValue() ?: throw ValueNotFoundException(
            FileLocation(p),
            "Key for UI String is not defined"
        )

        val locales: MutableList<Locale> = mutableListOf()
        // Every field other than "key" is read as a locale, in document order. A non-text value
        // throws, and an object with only "key" yields no locales.
        for ((locale, value) in node.fields()) {
            if (locale != "key") {
                locales += Locale(
                    locale,
                    value.textValue() ?: throw ValueNotFoundException(
                        FileLocation(p),
                        "Locale value of $locale is not defined for UI String key: $key"
                    )
                )
            }
        }

        // A set, so a parameter used in several locales is listed once. It is the union over all
        // locales, so a parameter found in just one locale is still included.
        val substituteParameters = mutableSetOf<String>()

        for (locale in locales) {
            substituteParameters.addAll(RegexPattern.UISTRING_SUBSTITUTE_PARAMETER.findAll(locale.value).map {
                // Only the first capture group is kept as the parameter name.
                it.groupValues[1]
            }.toList())
        }

        return UIString(key, substituteParameters, locales)
    }
}
