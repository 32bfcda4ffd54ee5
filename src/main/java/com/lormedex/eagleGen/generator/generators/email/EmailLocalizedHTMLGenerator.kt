/*
 * Turns one email template file into FreeMarker output files: one per available locale when UI
 * strings are configured, otherwise a single file. In the localized path, each UI string
 * substitute parameter is replaced through getTranslation. That method finds the key in the
 * template's UI strings and returns the text for the locale, or else for the default locale, with
 * its own parameters turned into ${...} templates. In the plain path, every parameter becomes a
 * ${...} template directly. writeToRespectiveOutputFile then names the output .html.ftl or
 * .subject.ftl from the template type, adding any locale suffix.
 */
package com.lormedex.eaglegen.generator.generators.email

import com.lormedex.eagleGen.common.getFirstGroup
import com.lormedex.eagleGen.common.writeUsingBuffer
import com.lormedex.eaglegen.ast.EmailProject
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.UIStringsProject
import com.lormedex.eaglegen.ast.helpers.RegexPattern
import com.lormedex.eaglegen.ast.uiStrings.UIString
import com.lormedex.eaglegen.generator.helpers.email.TemplateType
import com.lormedex.eaglegen.parser.email.EmailParameter
import com.lormedex.eaglegen.parser.email.exception.UIStringKeyNotFoundException
import java.nio.file.Path
import kotlin.io.path.readText

/**
 * [EmailLocalizedHTMLGenerator] generates a localized template for every locale available in the
 * UI strings configuration, or a single non-localized template when there is no UI strings project.
 */
class EmailLocalizedHTMLGenerator(private val uiStringsProject: UIStringsProject?) {

    fun generateLocalizedTemplateFile(
        template: EmailProject.TemplateMetadata,
        templateType: TemplateType,
        templateFile: Path,
        outputTemplateDirectory: Path
    ) {
        // The file is read once, before the locale loop, so every locale is substituted from the
        // same source text.
        val templateFileContent = templateFile.readText()

        if (uiStringsProject != null) {
            uiStringsProject.configuration.availableLocales.forEach { locale ->
                val parsedContent = RegexPattern.UISTRING_SUBSTITUTE_PARAMETER.replace(templateFileContent) { matchResult ->
                    this.getTranslation(matchResult.getFirstGroup(), template.uiStrings, locale, templateFile)
                }
                // The suffix keeps locales apart: template "welcome" with locale "fr" as HTML
                // becomes welcome-fr.html.ftl. Unlike the plain path, this output is not trimmed.
                writeToRespectiveOutputFile(
                    outputTemplateDirectory,
                    template.name,
                    templateType,
                    parsedContent,
                    appendToOutputFileName = "-$locale"
                )
            }
        } else {
            // Without UI strings nothing is translated; names are kept as ${...} templates and
            // written with no locale suffix.
            val parsedContent = this.convertSubstituteParameterToStringTemplate(templateFileContent)
            writeToRespectiveOutputFile(
                outputTemplateDirectory,
                template.name,
                templateType,
                parsedContent
            )
        }
    }

    private fun writeToRespectiveOutputFile(
        outputDirectory: Path,
        templateName: String,
        templateType: TemplateType,
        parsedContent: String,
        appendToOutputFileName: String = ""
    ) {
        // This when is used as an expression over both TemplateType cases, so a new template type
        // needs its own file extension here.
        val path = when (templateType) {
            TemplateType.HTML_TEMPLATE -> outputDirectory.resolve("$templateName$appendToOutputFileName.html.ftl")
            TemplateType.SUBJECT_TEMPLATE -> outputDirectory.resolve("$templateName$appendToOutputFileName.subject.ftl")
        }

        path.writeUsingBuffer(parsedContent)
    }

    /**
     * Replaces every UI string substitute parameter with a `${...}` string template and trims the result.
     */
    private fun convertSubstituteParameterToStringTemplate(content: String): String =
        RegexPattern.UISTRING_SUBSTITUTE_PARAMETER.replace(content) { matchResult ->
            "\${" + matchResult.getFirstGroup() + "}"
        }.trim()

    /**
     * Resolves a UI string parameter to its translation for [locale], falling back to the default locale;
     * user defined parameters become `${...}` string templates.
     */
    private fun getTranslation(
        name: String,
        uiStrings: Set<UIString>,
        locale: String,
        templateFile: Path
    ): String {
        val emailParameter = EmailParameter.getEmailParameterType(name, templateFile)
        return when (emailParameter) {
            is EmailParameter.UIStringParameter -> {
                // Strips the prefix built from the parameter's file name, e.g.
                // "uiString.common.greeting" with fileName "common" gives key "greeting".
                val key = name.removePrefix("uiString.${emailParameter.fileName}.")
                val uiString = uiStrings.firstOrNull { uiStr ->
                    uiStr.key == key
                } ?: throw UIStringKeyNotFoundException(location = FileLocation(templateFile), message = "No such UI String of key: $key")
                // Lookup tries the requested locale first, then the configured default locale. A
                // key with neither translation throws instead of producing output.
                uiString.locales.firstOrNull { translation ->
                    translation.key == locale
                }?.value?.let { convertSubstituteParameterToStringTemplate(it) } ?: uiString.locales.firstOrNull { translation ->
                    translation.key == uiStringsProject?.configuration?.defaultLocale
                }?.value?.let { convertSubstituteParameterToStringTemplate(it) }
                ?: throw UIStringKeyNotFoundException(location = FileLocation(templateFile), message = "No default translation found for UIString: $key")
            }
            is EmailParameter.UserDefinedParameter -> {
                "\${$name}"
            }
        }
    }
}
