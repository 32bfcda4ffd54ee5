/*
 * Renders the FreeMarker templates in a template directory into email output files, and renders
 * selected code templates once per email template in a project. The constructor points the shared
 * FTLConfig configuration at the template directory, so every later getTemplate call in either
 * method resolves names against it. generateMJMLFromTemplate walks that directory, maps each
 * .mjml.ftl or .subject.ftl file to a path under the output directory, and renders it with no data
 * model. generateKotlinServer builds a DataModel for each pair of project template and matching
 * template path and renders with it.
 */
package com.lormedex.eaglegen.generator.generators.email

import com.lormedex.eagleGen.common.walkDirectoryAndExecute
import com.lormedex.eaglegen.ast.EmailProject
import com.lormedex.eaglegen.ast.UIStringsProject
import com.lormedex.eaglegen.generator.helpers.FTLTemplateWriter
import com.lormedex.eaglegen.generator.helpers.StringHelper
import com.lormedex.eaglegen.generator.helpers.email.EmailHelper
import com.lormedex.eaglegen.generator.templaters.FTLConfig

import java.io.FileWriter
import java.io.StringWriter
import java.nio.file.Path

import kotlin.io.path.createParentDirectories
import kotlin.io.path.name
import kotlin.io.path.relativeTo

class EmailFTLGenerator(private val templateDirectory: Path) {

    init {
        // This changes the shared configuration, so a second generator built with another
        // directory redirects template loading for this one too.
        FTLConfig.configuration.setDirectoryForTemplateLoading(templateDirectory.toFile())
    }

    fun generateMJMLFromTemplate(
        outputPath: Path,
    ) {
        walkDirectoryAndExecute(templateDirectory) {
            // Only paths that getOutputFile maps are rendered; other files yield null and are
            // skipped.
            getOutputFile(it, outputPath)?.apply {
                // The output mirrors the template's subdirectories, which may not exist yet.
                createParentDirectories()
                FTLConfig.configuration
                    .getTemplate(
                        it
                            .relativeTo(templateDirectory)
                            .toString()
                    ).let { template ->
                        FileWriter(this.toFile()).use { writer ->
                            template.process(
                                null,
                                writer
                            )
                        }
                    }
            }
        }
    }

    fun generateKotlinServer(
        outputDirectory: Path,
        project: EmailProject,
        uiStringsProject: UIStringsProject?,
        outputFolder: String,
        templateFolder: String,
        ktPackageName: String,
        emailModuleName: String,
        mjmlFolderPath: Path,
        useEagleRPCGen: Boolean
    ) {
        val generateFor = "email"
        val ftlConfig = FTLConfig(generateFor)

        project.templates.forEach {
            // With mjmlFilePath M/account/reset.mjml, mjmlFolderPath M and name reset, this gives
            // account/reset.
            val relativePath = it.mjmlFilePath.parent
                .relativeTo(mjmlFolderPath)
                .resolve(it.name)
            // The filter is a substring match, so any template path containing templateFolder
            // anywhere is rendered for every project template.
            ftlConfig.templatePaths
                // select the paths that we need to generate the output
                .filter { path ->
                    path.contains(templateFolder)
                }.forEach { templatePath ->
                    val result = StringWriter()
                    val dataModel = DataModel(
                        project = project,
                        uiStringsConfig = uiStringsProject?.configuration,
                        template = it,
                        stringHelper = StringHelper,
                        ktPackageName = ktPackageName,
                        moduleName = emailModuleName,
                        relativePath = relativePath.toString(),
                        emailHelper = EmailHelper,
                        output = FTLTemplateWriter(outputDirectory.resolve(outputFolder)),
                        useEagleRPCGen = useEagleRPCGen
                    )
                    val template = FTLConfig.configuration.getTemplate(templatePath)
                    template.process(dataModel, result)
                }
        }
    }

    /**
     * Each field is exposed by name to the templates rendered in generateKotlinServer.
     */
    data class DataModel(
        val project: EmailProject,
        val uiStringsConfig: UIStringsProject.Configuration?,
        val template: EmailProject.TemplateMetadata,
        val stringHelper: StringHelper,
        val ktPackageName: String,
        val moduleName: String,
        val relativePath: String,
        val emailHelper: EmailHelper,
        val output: FTLTemplateWriter,
        val useEagleRPCGen: Boolean
    )

    private fun getOutputFile(thisFile: Path, outputPath: Path): Path? {
        /**
         * For T/welcome/body.mjml.ftl with templateDirectory T, this gives welcome.
         */
        val prefixDirectory = thisFile.parent.relativeTo(templateDirectory)

        /**
         * The example above gives outputPath/welcome/body.mjml, and T/welcome/hi.subject.ftl gives
         * outputPath/welcome/hi.subject.txt.
         */
        return if (isMJMLTemplate(thisFile)) {
            outputPath
                .resolve(prefixDirectory)
                .resolve(thisFile.name.replace(".mjml.ftl", ".mjml"))
        } else if (isSubjectTemplate(thisFile)) {
            outputPath
                .resolve(prefixDirectory)
                .resolve(thisFile.name.replace(".subject.ftl", ".subject.txt"))
        } else {
            null
        }
    }

    /**
     * The check compares only the file name's suffix and ignores case-differing names.
     */
    private fun isMJMLTemplate(thisFile: Path): Boolean {
        return thisFile.name.endsWith(".mjml.ftl")
    }

    private fun isSubjectTemplate(thisFile: Path): Boolean {
        return thisFile.name.endsWith(".subject.ftl")
    }
}
