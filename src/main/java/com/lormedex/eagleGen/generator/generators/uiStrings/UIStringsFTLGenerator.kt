/*
 * Renders the FreeMarker templates of the "uiStrings" configuration once per UI string file in the
 * project. For each file, it picks every template path containing templateFolder and builds a
 * fresh DataModel for each template. The model holds that file's strings, its base name, a helper
 * built from its metadata, and an FTLTemplateWriter rooted at outputDirectory resolved with
 * outputFolder. Each template is then processed against the model, with the rendered text going
 * into a StringWriter that is not read in this method.
 */
package com.lormedex.eaglegen.generator.generators.uiStrings

import com.lormedex.eaglegen.ast.UIStringsProject
import com.lormedex.eaglegen.ast.uiStrings.UIString
import com.lormedex.eaglegen.generator.helpers.FTLTemplateWriter
import com.lormedex.eaglegen.generator.helpers.StringHelper
import com.lormedex.eaglegen.generator.helpers.uiStrings.UIStringsTemplateHelper
import com.lormedex.eaglegen.generator.templaters.FTLConfig
import java.io.StringWriter
import java.nio.file.Path
import kotlin.io.path.nameWithoutExtension

class UIStringsFTLGenerator {
    fun generateCode(
        outputDirectory: Path,
        project: UIStringsProject,
        outputFolder: String,
        templateFolder: String,
        fePackageName: String,
        publish: String?,
        useEagleRPCGen: Boolean
    ) {
        val handler = FTLConfig("uiStrings")
        // A null publish becomes the literal "None", so templates always receive a non-null
        // string.
        val publishValue = publish ?: "None"
        project.uiStringFiles.forEach { uiStringMetadata ->
            val templates = handler.templatePaths.filter { it.contains(templateFolder) }
            templates.forEach { template ->
                val writer = StringWriter()
                val dataModel = DataModel(
                    project = project,
                    uiStrings = uiStringMetadata.uiStrings,
                    output = FTLTemplateWriter(outputDirectory.resolve(outputFolder)),
                    uiStringsFileName = uiStringMetadata.filePath.nameWithoutExtension,
                    uiStringsHelper = UIStringsTemplateHelper(uiStringMetadata),
                    stringHelper = StringHelper,
                    fePackageName = fePackageName,
                    publish = publishValue,
                    useEagleRPCGen = useEagleRPCGen
                )

                // Templates are loaded through the shared FTLConfig.configuration, not through the
                // handler instance.
                val ftlTemplate = FTLConfig.configuration.getTemplate(template)

                ftlTemplate.process(dataModel, writer)
            }
        }
    }

    /**
     * Templates read these properties by name.
     */
    data class DataModel(
        val project: UIStringsProject,
        val uiStrings: List<UIString>,
        val output: FTLTemplateWriter,
        val uiStringsFileName: String,
        val uiStringsHelper: UIStringsTemplateHelper,
        val stringHelper: StringHelper,
        val fePackageName: String,
        val publish: String,
        val useEagleRPCGen: Boolean,
    )
}
