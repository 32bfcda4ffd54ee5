/*
 * Checks a UI-strings project configuration: ktPackageName must pass isKtPackageCase, then each
 * entry of availableLocales must match a locale the running JVM reports. It stops at the first
 * failure with a ConfigurationException that points at configuration.yml in the given input
 * directory.
 */
package com.lormedex.eaglegen.validator.uiStrings

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.UIStringsProject
import com.lormedex.eaglegen.ast.helpers.isKtPackageCase
import com.lormedex.eaglegen.validator.exceptions.ConfigurationException
import java.nio.file.Path
import java.util.Locale

class ConfigurationValidator {

    /**
     * Built once per validator from Locale.toString forms, so entries must use underscore style
     * such as en_US; a tag like en-US never matches.
     */
    private val validLocales = Locale.getAvailableLocales().map { locale -> locale.toString() }

    fun UIStringsProject.Configuration.validateConfiguration(inputDirectory: Path) {
        val configurationLocation =
            FileLocation(
                inputDirectory.resolve(
                    "configuration.yml",
                ),
            )
        if (!ktPackageName.isKtPackageCase()) {
            throw ConfigurationException(
                configurationLocation,
                "Provided ktPackageName is not of proper format. " +
                    "\nIt should be of the form: domainName.companyName.projectName",
            )
        }

        // An empty availableLocales list passes this check.
        availableLocales.forEach { locale -> validateLocale(locale, configurationLocation) }
    }

    private fun validateLocale(locale: String, fileLocation: FileLocation) {
        if (locale !in validLocales) {
            throw ConfigurationException(
                fileLocation,
                "$locale is not a valid locale.",
            )
        }
    }
}
