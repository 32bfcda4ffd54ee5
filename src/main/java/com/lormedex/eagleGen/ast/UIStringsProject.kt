/*
 * Models a UI strings project: locale configuration plus the UI strings loaded from each file
 * path.
 */
package com.lormedex.eaglegen.ast

import com.fasterxml.jackson.annotation.JsonSetter
import com.fasterxml.jackson.annotation.Nulls
import com.lormedex.eaglegen.ast.uiStrings.UIString

import java.nio.file.Path

data class UIStringsProject(
    val configuration: Configuration,
    val uiStringFiles: List<UIStringMetadata>
) {
    data class Configuration(
        val ktPackageName: String,
        val defaultLocale: String,
        @JsonSetter(nulls = Nulls.AS_EMPTY)
        val supportedLocales: List<String> = listOf()
    ) {
        /**
         * Default locale comes first, then the supported ones; "en" with ["fr"] gives ["en",
         * "fr"], and duplicates are kept.
         */
        val availableLocales = listOf(defaultLocale) + supportedLocales
    }

    data class UIStringMetadata(
        val filePath: Path,
        val uiStrings: List<UIString>
    )
}
