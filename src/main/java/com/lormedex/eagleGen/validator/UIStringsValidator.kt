/*
 * Validates a UI strings project in a fixed order: configuration checks first, then duplicate keys
 * within each file, which throw. Next, a cross-file scan for repeated translation sets, which only
 * logs a warning. Then it records strings lacking a configured locale, and finally runs per-file
 * metadata checks. Configuration and file checks are delegated to ConfigurationValidator and
 * FileValidator, which are used as extension receivers through with. Missing localizations
 * accumulate in a public list that callers read after validate returns.
 */
package com.lormedex.eaglegen.validator

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.UIStringsProject
import com.lormedex.eaglegen.ast.uiStrings.UIString
import com.lormedex.eaglegen.validator.uiStrings.ConfigurationValidator
import com.lormedex.eaglegen.validator.uiStrings.FileValidator
import com.lormedex.eaglegen.validator.uiStrings.exceptions.DuplicateKeyException
import com.lormedex.leo.inlineLogger.getInlineLogger
import java.nio.file.Path

class UIStringsValidator(
    private val inputDirectory: Path,
    private val uiStringsProject: UIStringsProject
) {
    private val configurationValidator = ConfigurationValidator()
    private val fileValidator = FileValidator(uiStringsProject.configuration)
    private val logger = getInlineLogger()

    data class MissingLocalization(val locale: String, val filePath: Path, val key: String)

    /**
     * This list is appended to on each validate call and never cleared, so a second call adds the
     * same entries again.
     */
    val missingLocalizations = mutableListOf<MissingLocalization>()

    /**
     * If the configuration check or the duplicate-key check throws, missingLocalizations stays
     * unfilled and the per-file metadata checks never run.
     */
    fun validate() {
        with(configurationValidator) {
            uiStringsProject.configuration.validateConfiguration(inputDirectory)
        }
        checkDuplicateKeysAndValues(uiStringsProject)
        storeMissingLocalizations(uiStringsProject)

        uiStringsProject.uiStringFiles.forEach { uiStringMetadata ->
            with(fileValidator) { uiStringMetadata.validateUIStringsMetadata() }
        }
    }

    private fun checkDuplicateKeysAndValues(project: UIStringsProject) {
        for (uiStringMetadata in project.uiStringFiles) {
            // Duplicate keys in the same file
            val duplicateKeysInFile = uiStringMetadata.uiStrings
                .groupBy { it.key }
                .filterValues { it.size > 1 }
                .keys
            // Only the first file containing duplicates is reported, because the exception ends
            // the loop; keys a, b, a produce a single bullet for a.
            if (duplicateKeysInFile.isNotEmpty()) {
                val location = FileLocation(uiStringMetadata.filePath)
                throw DuplicateKeyException(
                    location,
                    "The following UIString keys are already present in file ${uiStringMetadata.filePath.fileName}:\n${
                        buildString {
                            duplicateKeysInFile.forEach { key -> appendLine("  - $key") }
                        }
                    }"
                )
            }
        }

        // Duplicate translations among all the different files
        val translationsSeen = mutableSetOf<List<UIString.Locale>>()
        val duplicateTranslationsForFiles = mutableMapOf<Path, MutableList<String>>()
        for (uiStringFile in project.uiStringFiles) {
            for (uiString in uiStringFile.uiStrings) {
                // Set.add returns false when an equal normalized list is already present, so the
                // first occurrence is never flagged and only later ones are. For example, en=Save
                // followed by EN=save normalize alike, so only the second key is listed.
                val uiStringIsAlreadyPresent = !translationsSeen.add(getNormalizedLocales(uiString))
                if (uiStringIsAlreadyPresent) {
                    duplicateTranslationsForFiles
                        .getOrPut(uiStringFile.filePath) { mutableListOf() }
                        .add(uiString.key)
                }
            }
        }
        if (duplicateTranslationsForFiles.isNotEmpty()) {
            logger.warn {
                buildString {
                    append("The following UIString files contain keys whose translations are already present in the project:")
                        .appendLine()
                    for ((filePath, duplicateTranslationKeys) in duplicateTranslationsForFiles) {
                        append("file://${filePath.toAbsolutePath()}:").appendLine()
                        duplicateTranslationKeys.forEach { key ->
                            append("  - $key").appendLine()
                        }
                    }
                }
            }
        }
    }

    private fun storeMissingLocalizations(project: UIStringsProject) {
        for (uiStringMetadata in project.uiStringFiles) {
            for (uiString in uiStringMetadata.uiStrings) {
                project.configuration.availableLocales.forEach { locale ->
                    if (uiString.locales.none { it.key == locale }) {
                        missingLocalizations.add(
                            MissingLocalization(
                                locale = locale,
                                filePath = uiStringMetadata.filePath,
                                key = uiString.key
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Lowercasing keys and values and then sorting by key makes the comparison ignore case and
     * entry order. The copy gives equality by key and value, which the translationsSeen set relies
     * on.
     */
    private fun getNormalizedLocales(uiString: UIString) = uiString.locales
        .map { language -> language.copy(key = language.key.lowercase(), value = language.value.lowercase()) }
        .sortedBy { it.key }
}
