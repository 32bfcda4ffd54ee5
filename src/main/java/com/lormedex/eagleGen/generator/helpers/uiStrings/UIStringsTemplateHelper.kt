/*
 * Prepares UI strings for templates: it looks up a string's text for one locale and rewrites its
 * substitution parameters for Kotlin or React, arranges dot-separated keys into a tree, and
 * escapes line breaks. getNestedKeys drives handleNestedKeys, which grows shared child lists of
 * that tree in place, and getNestedKeysWithLocale then filters one level of it for a locale.
 */
package com.lormedex.eaglegen.generator.helpers.uiStrings

import com.lormedex.eagleGen.common.getFirstGroup
import com.lormedex.eaglegen.ast.UIStringsProject
import com.lormedex.eaglegen.ast.helpers.RegexPattern
import com.lormedex.eaglegen.ast.uiStrings.UIString
import java.nio.file.Path
import kotlin.io.path.nameWithoutExtension

class UIStringsTemplateHelper(private val uiStringMetadata: UIStringsProject.UIStringMetadata) {

    private enum class Platform {
        KOTLIN,
        REACT
    }

    /**
     * A tree node: leaves carry a UIString, while branch nodes made for key prefixes have a null
     * uiString and hold their children in nestedKeys.
     */
    data class NestedUIString(
        val uiString: UIString?,
        val subkey: String,
        val nestedKeys: MutableList<NestedUIString> = mutableListOf(),
    )

    fun getKeyValueForLocale(uiString: UIString, locale: String, platform: String): String? {
        val keyValueByLocale = uiString.locales.firstOrNull { it.key == locale }?.value
        /**
         * platform is uppercased before valueOf, so "react" matches REACT, while any other name
         * makes valueOf throw; a locale with no entry yields null.
         */
        return keyValueByLocale?.let { changeSubstituteParameterFormat(it, Platform.valueOf(platform.uppercase())) }
    }

    /**
     * The first regex group becomes the parameter name, so a captured "count" is written as
     * ${count} for Kotlin or {{count}} for React, and the result is trimmed.
     */
    private fun changeSubstituteParameterFormat(text: String, platform: Platform): String =
        when (platform) {
            Platform.KOTLIN -> RegexPattern.UISTRING_SUBSTITUTE_PARAMETER.replace(text) { match ->
                "\${${match.getFirstGroup()}}"
            }.trim()

            Platform.REACT -> RegexPattern.UISTRING_SUBSTITUTE_PARAMETER.replace(text) { match ->
                "{{${match.getFirstGroup()}}}"
            }.trim()
        }

    // We'll structure the keys in a tree format to replicate the key hierarchy
    fun getNestedKeys(): List<NestedUIString> {
        val nestedKeys = mutableListOf<NestedUIString>()
        uiStringMetadata.uiStrings.forEach { uiString ->
            val subkeys = uiString.key.split(".")
            handleNestedKeys(uiString, subkeys, nestedKeys)
        }
        return nestedKeys
    }

    private fun handleNestedKeys(
        uiString: UIString,
        subkeys: List<String>,
        parentSubkey: MutableList<NestedUIString>
    ): MutableList<NestedUIString> {
        if (subkeys.size == 1) {
            parentSubkey.add(NestedUIString(uiString, subkeys.first()))
        } else {
            // Returns the live child list of the matching branch, so adding to it changes the tree
            // in place; e.g. keys "a.b" then "a.c": the first creates branch a holding b, the
            // second appends c to that same list.
            val nestedSubkey = getNestedSubkey(subkeys.first(), parentSubkey)
            if (nestedSubkey.isEmpty()) {
                parentSubkey.add(
                    NestedUIString(
                        uiString = null,
                        subkey = subkeys.first(),
                        nestedKeys = handleNestedKeys(uiString, subkeys.drop(1), nestedSubkey)
                    )
                )
            } else {
                handleNestedKeys(uiString, subkeys.drop(1), nestedSubkey)
            }
        }
        return parentSubkey
    }

    private fun getNestedSubkey(subkey: String, nestedKeys: List<NestedUIString>): MutableList<NestedUIString> =
        nestedKeys.firstOrNull { it.subkey == subkey }?.nestedKeys ?: mutableListOf()

    // Only provide keys that are defined in locale
    fun getNestedKeysWithLocale(nestedKeys: List<NestedUIString>, locale: String): List<NestedUIString> {
        return nestedKeys.filter {
            // Branch nodes are kept without a check and only this level is filtered; REACT is
            // passed just to test whether a value exists.
            it.uiString == null || getKeyValueForLocale(it.uiString, locale, Platform.REACT.name) != null
        }
    }

    fun getFileNameWithoutExtension(file: Path): String {
        return file.nameWithoutExtension
    }

    // Line breaks (LF or CRLF, whatever the system's own) become a backslash and n, so the value
    // stays on one line.
    fun handleMultiLineString(input: String): String {
        return if (input.contains("\n"))
            // CRLF is replaced before LF, so "\r\n" becomes one escape rather than a leftover
            // carriage return plus an escape; a lone "\r" is left as is.
            input.replace("\r\n", "\\n").replace("\n", "\\n")
        else
            input
    }
}
