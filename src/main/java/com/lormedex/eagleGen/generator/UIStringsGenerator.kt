/*
 * Offers three ways to produce UI strings output, all writing under one output directory for one
 * project. These are FTL template code, an Excel file, and YAML metadata read from an Excel file.
 * The YAML path also returns the strings its generator marks as unqualified, for the caller to
 * report.
 */
package com.lormedex.eaglegen.generator

import com.lormedex.eaglegen.ast.UIStringsProject
import com.lormedex.eaglegen.ast.uiStrings.UIString
import com.lormedex.eaglegen.generator.generators.uiStrings.UIStringsExcelGenerator
import com.lormedex.eaglegen.generator.generators.uiStrings.UIStringsFTLGenerator
import com.lormedex.eaglegen.generator.generators.uiStrings.UIStringsYAMLGenerator
import java.nio.file.Path

class UIStringsGenerator(
    private val outputDirectory: Path,
    private val project: UIStringsProject
) {

    /**
     * One string reported by the YAML step: the path it concerns, the string itself, and a message
     * explaining why it was flagged.
     */
    data class UnqualifiedUIString(val path: Path, val uiString: UIString, val message: String)

    companion object {
        const val KOTLIN_TEMPLATE_FOLDER = "KOTLIN_SERVER"
        const val KOTLIN_OUTPUT_FOLDER = "kt-artifacts"
        const val FE_OUTPUT_FOLDER = "fe-translation-artifacts"
        const val FE_TEMPLATE_FOLDER = "FE"
    }

    private val uiStringsFtlGenerator = UIStringsFTLGenerator()
    private val excelGenerator = UIStringsExcelGenerator()
    private val yamlGenerator = UIStringsYAMLGenerator()

    fun generateUsingTemplate(
        outputFolderName: String,
        templateFolderName: String,
        fePackageName: String,
        publish: String? = null,
        useEagleRPCGen: Boolean
    ) {
        uiStringsFtlGenerator.generateCode(
            outputDirectory = outputDirectory,
            project = project,
            outputFolder = outputFolderName,
            templateFolder = templateFolderName,
            fePackageName = fePackageName,
            publish = publish,
            useEagleRPCGen = useEagleRPCGen
        )
    }

    fun generateExcelFile() {
        excelGenerator.generateFile(project, outputDirectory)
    }

    /**
     * generateMetadata must run before the list is read, because the result comes from the YAML
     * generator's unqualifiedUIStrings property and not from the call's return value.
     */
    fun generateYAMLMetadataAndReturnUnqualifiedKeys(excelFile: Path): List<UnqualifiedUIString> {
        yamlGenerator.generateMetadata(excelFile, outputDirectory, project)
        return yamlGenerator.unqualifiedUIStrings
    }

}
