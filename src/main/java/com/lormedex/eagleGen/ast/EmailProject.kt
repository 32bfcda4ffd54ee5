package com.lormedex.eaglegen.ast

import com.lormedex.eaglegen.ast.uiStrings.UIString
import java.nio.file.Path

data class EmailProject(val templates: List<TemplateMetadata>) {

    /**
     * Sets drop duplicate UI strings and parameter names, so each appears once per template.
     */
    data class TemplateMetadata(
        val name: String,
        val subjectFilePath: Path,
        val mjmlFilePath: Path,
        val uiStrings: Set<UIString>, /* Any UI string referenced in the subject or body */
        val parameters: Set<String>)
}
