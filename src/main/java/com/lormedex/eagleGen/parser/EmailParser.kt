/*
 * Builds an EmailProject from a directory of MJML email templates. Each .mjml file found is paired
 * with a sibling subject file. Both files are scanned for substitute parameters, and each match is
 * sorted into a UI string reference or a user-defined parameter name. UI string references are
 * looked up in the optional UIStringsProject. A template's final parameter set joins its
 * user-defined names with the substitute parameters of the UI strings it uses.
 */
package com.lormedex.eaglegen.parser

import com.lormedex.eagleGen.common.getFirstGroup
import com.lormedex.eagleGen.common.walkDirectoryAndExecute
import com.lormedex.eaglegen.ast.EmailProject
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.UIStringsProject
import com.lormedex.eaglegen.ast.helpers.RegexPattern
import com.lormedex.eaglegen.ast.uiStrings.UIString
import com.lormedex.eaglegen.parser.email.EmailParameter
import com.lormedex.eaglegen.parser.email.exception.UIStringFileNotFoundException
import com.lormedex.eaglegen.parser.email.exception.UIStringKeyNotFoundException
import com.lormedex.eaglegen.parser.email.exception.UIStringNotSupportedException
import java.nio.file.Path
import kotlin.io.path.extension
import kotlin.io.path.nameWithoutExtension
import kotlin.io.path.readText

/**
 * A null uiStringsProject disables UI string support, so any template that references a UI string
 * makes parsing fail.
 */
class EmailParser(
    private val inputDirectoryWithMJML: Path,
    private val uiStringsProject: UIStringsProject?
) {

    fun execute(): EmailProject {

        val templateMetadata = processTemplates(inputDirectoryWithMJML).map { (mjmlFile, subjectFile) ->
            val (uiStringsInTemplate, userDefinedParameters) = getUIStringsAndParametersInFiles(listOf(mjmlFile, subjectFile))
            EmailProject.TemplateMetadata(
                name = mjmlFile.nameWithoutExtension,
                subjectFilePath = subjectFile,
                mjmlFilePath = mjmlFile,
                uiStrings = uiStringsInTemplate,
                parameters = userDefinedParameters + getSubstituteParameters(uiStringsInTemplate)
            )
        }

        return EmailProject(templateMetadata)
    }

    /**
     * The extension check is exact and case-sensitive, and a subject file has the extension "txt",
     * so only templates are collected. For example, welcome.mjml is paired with
     * welcome.subject.txt.
     */
    private fun processTemplates(directory: Path): List<Pair<Path, Path>> {
        val templates = mutableListOf<Pair<Path, Path>>()
        walkDirectoryAndExecute(directory) {
            if (it.extension == "mjml") {
                // Each template is paired with a subject file of the same base name.
                val subjectFile = it.parent.resolve(it.nameWithoutExtension + ".subject.txt")
                templates.add(it to subjectFile)
            }
        }
        return templates
    }

    private fun getUIStringsAndParametersInFiles(files: List<Path>): Pair<Set<UIString>, Set<String>> {

        val uiStringsInTemplate = mutableSetOf<UIString>()
        val parameters = mutableSetOf<String>()

        files.forEach { file ->
            val substituteParametersInFile = RegexPattern.UISTRING_SUBSTITUTE_PARAMETER.findAll(file.readText())
            substituteParametersInFile.forEach {
                when (val foundParameter = EmailParameter.getEmailParameterType(it.getFirstGroup(), file)) {
                    is EmailParameter.UIStringParameter -> {
                        uiStringsInTemplate.add(
                            getUIStringWithKey(
                                project = uiStringsProject ?: throw UIStringNotSupportedException(
                                    message = "Found UIStrings parameter: ${it.getFirstGroup()} when UI Strings support is disabled.",
                                    location = FileLocation(file)
                                ),
                                key = it.getFirstGroup().removePrefix("uiString.${foundParameter.fileName}."),
                                inputFile = file,
                                uiStringFileName = foundParameter.fileName
                            )
                        )
                    }

                    is EmailParameter.UserDefinedParameter -> parameters.add(it.getFirstGroup())
                }
            }
        }

        return uiStringsInTemplate to parameters
    }

    private fun getSubstituteParameters(uiStrings: Set<UIString>): List<String> =
        uiStrings.flatMap { it.substituteParameters }

    private fun getUIStringWithKey(
        project: UIStringsProject,
        key: String,
        inputFile: Path,
        uiStringFileName: String
    ): UIString {

        // The grouping is rebuilt on every lookup. Files are keyed by the part of the file name
        // before the first dot, so common.en.yml and common.fr.yml both land under "common", with
        // their strings appended in project order.
        val uiStringListsForFiles = mutableMapOf<String, MutableList<UIString>>()

        project.uiStringFiles.forEach { file ->
            val uiStringListKey = file.filePath.fileName.toString().substringBefore(".")
            val uiStringList = uiStringListsForFiles.getOrPut(uiStringListKey) { mutableListOf() }
            uiStringList.addAll(file.uiStrings)
        }

        if (uiStringFileName !in uiStringListsForFiles.keys) {
            throw UIStringFileNotFoundException(
                "UI String file: $uiStringFileName not found.",
                FileLocation(inputFile)
            )
        }

        // firstOrNull returns the earliest match, so when files sharing a name define the same
        // key, the first file's entry wins.
        return uiStringListsForFiles[uiStringFileName]?.firstOrNull { it.key == key }
            ?: throw UIStringKeyNotFoundException(
                "UI String with key: $key not found in UI String file $uiStringFileName.",
                FileLocation(inputFile)
            )

    }
}
