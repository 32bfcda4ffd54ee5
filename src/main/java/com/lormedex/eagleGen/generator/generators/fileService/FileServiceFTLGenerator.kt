/*
 * Renders each FreeMarker template listed by the fileService template configuration whose path
 * contains templateFolderName, and passes every template the same DataModel. generateCode first
 * builds a template writer rooted at the output subfolder, a helper over the project metadata and
 * the model. It then loads and processes the matching templates in the order FTLConfig lists them.
 */
package com.lormedex.eaglegen.generator.generators.fileService

import com.lormedex.eaglegen.ast.FileServiceProject
import com.lormedex.eaglegen.generator.helpers.FTLTemplateWriter
import com.lormedex.eaglegen.generator.helpers.StringHelper
import com.lormedex.eaglegen.generator.helpers.fileService.FileServiceHelper
import com.lormedex.eaglegen.generator.templaters.FTLConfig

import freemarker.template.Template

import java.io.StringWriter
import java.nio.file.Path

private const val FILE_SERVICE_TEMPLATE_FOLDER_PATH = "fileService"

class FileServiceFTLGenerator {

    fun generateCode(
        outputDirectory: Path,
        projectMetadata: FileServiceProject,
        outputFolderName: String,
        templateFolderName: String,
        ktPackageName: String,
        tsRPCPackageName: String?,
        tsPackageName: String?,
        publish: String?,
        useEagleRPCGen: Boolean
    ) {
        // Templates get a writer rooted at outputDirectory/outputFolderName: for example, "out"
        // and "api" give out/api.
        val resolvedOutputDirectory = outputDirectory.resolve(outputFolderName)
        val writer = FTLTemplateWriter(resolvedOutputDirectory)
        val fileServiceHelper = FileServiceHelper(projectMetadata)
        // A null publish reaches the templates as the string "None", so templates never see a null
        // here.
        val dataModel = DataModel(
            project = projectMetadata,
            output = writer,
            stringHelper = StringHelper,
            ktPackageName = ktPackageName,
            tsRPCPackageName = tsRPCPackageName,
            tsPackageName = tsPackageName,
            fileServiceHelper = fileServiceHelper,
            publish = publish ?: "None",
            useEagleRPCGen = useEagleRPCGen
        )

        val config = FTLConfig(FILE_SERVICE_TEMPLATE_FOLDER_PATH)

        // Matching is a plain substring test, so "kt" also selects a path under "ktor". An empty
        // name selects every template.
        config.templatePaths.filter { it.contains(templateFolderName) }
            .forEach { template ->
                val stringWriter = StringWriter()
                // The template is loaded through the shared static configuration, while the
                // instance built above only supplies the path list.
                val parsedTemplate: Template = FTLConfig.configuration.getTemplate(template)
                parsedTemplate.process(dataModel, stringWriter)
            }
    }

    /**
     * Each property is exposed to the templates under its own name.
     */
    data class DataModel(
        val project: FileServiceProject,
        val output: FTLTemplateWriter,
        val stringHelper: StringHelper,
        val ktPackageName: String,
        val tsRPCPackageName: String?,
        val tsPackageName: String?,
        val fileServiceHelper: FileServiceHelper,
        val publish: String,
        val useEagleRPCGen: Boolean
    )
}
