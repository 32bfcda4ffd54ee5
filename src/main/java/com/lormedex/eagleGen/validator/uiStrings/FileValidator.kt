/*
 * Validates one parsed UI-strings file against the project configuration. The file name must be
 * kebab-case. Each string is then checked in turn for a dotted camelCase key, for locales drawn
 * from availableLocales, for the default locale and for camelCase substitute parameters that
 * appear in every locale value. Checks run in that order and stop at the first failure. Failures
 * from the per-string checks are rethrown as FileException carrying the file path, while a bad
 * file name throws InvalidFormatException directly, without that wrapping.
 */
package com.lormedex.eaglegen.validator.uiStrings

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.UIStringsProject
import com.lormedex.eaglegen.ast.helpers.isCamelCase
import com.lormedex.eaglegen.ast.helpers.isKebabCase
import com.lormedex.eaglegen.ast.uiStrings.UIString
import com.lormedex.eaglegen.validator.exceptions.BaseException
import com.lormedex.eaglegen.validator.exceptions.FileException
import com.lormedex.eaglegen.validator.uiStrings.exceptions.InvalidFormatException
import com.lormedex.eaglegen.validator.uiStrings.exceptions.InvalidKeyException
import com.lormedex.eaglegen.validator.uiStrings.exceptions.InvalidLocaleException
import com.lormedex.eaglegen.validator.uiStrings.exceptions.InvalidSubstituteParameterException
import kotlin.io.path.name
import kotlin.io.path.nameWithoutExtension

class FileValidator(
    val configuration: UIStringsProject.Configuration,
) {

    fun UIStringsProject.UIStringMetadata.validateUIStringsMetadata() {
        if (!filePath.nameWithoutExtension.isKebabCase()) {
            throw InvalidFormatException(
                """Invalid file name: "${filePath.name}". Filename should be in kebab-case.
                       |Ex. `module1-ui-strings.yml` or `package.yml`.
                    """.trimMargin(),
            )
        }
        try {
            uiStrings.forEach { uiString ->
                uiString.validateKey()
                uiString.validateLocaleValues()
                uiString.checkHasDefaultLocale()
                uiString.validateSubstituteParameters()
            }
        } catch (e: BaseException) {
            throw FileException(
                FileLocation(filePath),
                e.message,
                e,
            )
        }
    }

    private fun UIString.validateKey() {
        // Example: key home.title splits into home and title, each checked alone; home..title
        // passes an empty segment to isCamelCase.
        key.split(".").forEach { subkey ->
            if (!subkey.isCamelCase()) {
                throw InvalidKeyException("Sub-Key $subkey, in key `$key` is not in camelCase.")
            }
        }
    }

    private fun UIString.checkHasDefaultLocale() {
        // Runs after validateLocaleValues, so a string whose locales are all allowed but leave out
        // defaultLocale still fails here.
        if (locales.none { it.key == configuration.defaultLocale }) {
            throw InvalidLocaleException("Key `$key` doesn't have a default locale.")
        }
    }

    private fun UIString.validateLocaleValues() {
        locales.forEach {
            // Qualified so it calls the validator's own method, since the receiver here is the
            // UIString.
            this@FileValidator.checkIsAllowedLocale(it.key)
        }
    }

    private fun checkIsAllowedLocale(locale: String) {
        if (locale !in configuration.availableLocales) {
            throw InvalidLocaleException(
                "Locale `$locale` is not allowed as it is " +
                    "neither a default locale nor a supported locale.",
            )
        }
    }

    private fun UIString.validateSubstituteParameters() {
        substituteParameters.forEach { parameter ->
            if (!parameter.isCamelCase()) {
                throw InvalidSubstituteParameterException("Substitute parameter `$parameter` is not in camelCase.")
            }
        }
        // Every locale value must reference each substitute parameter as [[[name]]].
        locales.forEach { locale ->
            substituteParameters.forEach { parameter ->
                if (locale.value.contains("[[[$parameter]]]").not()) {
                    throw InvalidSubstituteParameterException(
                        """Substitute prarameters mismatch.
                                     |Substitute parameter `$parameter` is absent in locale `${locale.key}`, for key `$key`.
                        """.trimMargin(),
                    )
                }
            }
        }
    }
}
