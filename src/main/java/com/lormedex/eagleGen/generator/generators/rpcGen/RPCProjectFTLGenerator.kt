/*
 * Renders the rpcGen FreeMarker templates for an RPCProject, with one entry point for the Kotlin
 * and Android side and one for TypeScript. Each entry point resolves the output folder under the
 * given location and wraps the project, its helpers and the caller's flags in a data model. It
 * then processes every rpcGen template path that contains templateName against that model. The
 * templates receive an FTLTemplateWriter rooted at the output folder as `output`.
 */
package com.lormedex.eaglegen.generator.generators.rpcGen

import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.generator.helpers.CopyFromResourcesDirective
import com.lormedex.eaglegen.generator.helpers.FTLTemplateWriter
import com.lormedex.eaglegen.generator.helpers.StringHelper
import com.lormedex.eaglegen.generator.helpers.rpcGen.RPCProjectHelper
import com.lormedex.eaglegen.generator.helpers.rpcGen.RPCTestHelper
import com.lormedex.eaglegen.generator.helpers.rpcGen.TSGenHelper
import com.lormedex.eaglegen.generator.helpers.rpcGen.TSTestHelper
import com.lormedex.eaglegen.generator.templaters.FTLConfig

import java.io.StringWriter
import java.nio.file.Path

internal class RPCProjectFTLGenerator {
    fun generateCode(
        outputLocation: Path,
        outputFolderName: String,
        templateName: String,
        project: RPCProject,
        generateAndroidClient: Boolean,
        generateServiceBoilerplate: Boolean,
        generateKotlinJvmClient: Boolean,
        generateMocks: Boolean,
        projectName: String,
        group: String
    ) {
        val outputDirectory = outputLocation.resolve(outputFolderName)
        val writer = FTLTemplateWriter(outputDirectory)
        val copyFromResources = CopyFromResourcesDirective(outputDirectory)
        // Arguments are positional, so their order must follow the DataModel declaration, which
        // lists generateAndroidClient after generateKotlinJvmClient, unlike this method's
        // parameter list.
        val dataModel = DataModel(
            project,
            writer,
            StringHelper,
            RPCProjectHelper(project),
            RPCTestHelper(project),
            generateServiceBoilerplate,
            generateKotlinJvmClient,
            generateAndroidClient,
            copyFromResources,
            generateMocks,
            projectName,
            group
        )
        val config = FTLConfig("rpcGen")
        // Selection is a plain substring test on the path, so a short templateName can match
        // several templates. When nothing matches, no template runs and no error is raised.
        config.templatePaths.filter { it.contains(templateName) }.forEach { template ->
            val stringWriter = StringWriter()
            val codeTemplate = FTLConfig.configuration.getTemplate(template)
            // Every selected template gets the same data model instance, so any state held in its
            // writer or helpers is shared from one template to the next.
            codeTemplate.process(dataModel, stringWriter)
        }
    }

    fun generateTSCode(
        outputLocation: Path,
        outputFolderName: String,
        templateName: String,
        project: RPCProject,
        projectScope: String,
        publish: String,
        projectName: String,
        repository: String?
    ) {
        val outputDirectory = outputLocation.resolve(outputFolderName)
        val writer = FTLTemplateWriter(outputDirectory)
        val dataModel = TSDataModel(project, writer, StringHelper, RPCProjectHelper(project),
            TSGenHelper(project), TSTestHelper(project), projectScope, publish, projectName, repository)
        val config = FTLConfig("rpcGen")
        config.templatePaths.filter { it.contains(templateName) }.forEach { template ->
            val stringWriter = StringWriter()
            val codeTemplate = FTLConfig.configuration.getTemplate(template)
            codeTemplate.process(dataModel, stringWriter)
        }
    }

    /**
     * FreeMarker exposes each property to the templates under its name, so renaming a property
     * breaks every template that refers to it.
     */
    data class DataModel(
        val project: RPCProject,
        val output: FTLTemplateWriter,
        val stringHelper: StringHelper,
        val helper: RPCProjectHelper,
        val testHelper: RPCTestHelper,
        val generateServiceBoilerplate: Boolean,
        val generateKotlinJvmClient: Boolean,
        val generateAndroidClient: Boolean,
        val copyFromResources: CopyFromResourcesDirective,
        val generateMocks: Boolean,
        val projectName: String,
        val group: String
    )

    /**
     * repository may be null, and FreeMarker fails on a null reference unless the template
     * supplies a default or checks for it.
     */
    data class TSDataModel(
        val project: RPCProject,
        val output: FTLTemplateWriter,
        val stringHelper: StringHelper,
        val helper: RPCProjectHelper,
        val tsHelper: TSGenHelper,
        val tsTestHelper: TSTestHelper,
        val projectScope: String,
        val publish: String,
        val projectName: String,
        val repository: String?
    )
}
