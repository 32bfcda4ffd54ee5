/*
 * Sends email code generation through three helper generators that all share one output directory:
 * one renders FTL templates, one renders HTML, and one writes localized templates. The
 * constructor's UI strings project and input directory are used only to build the localized and
 * FTL helpers. The MJML directory is kept because it serves two purposes. It is the source for
 * MJML template generation, and it is the base that each template's folder is measured from when
 * localized output paths are built, so the output mirrors the MJML source tree.
 */
package com.lormedex.eaglegen.generator

import com.lormedex.eaglegen.ast.EmailProject
import com.lormedex.eaglegen.ast.UIStringsProject
import com.lormedex.eaglegen.generator.generators.email.EmailFTLGenerator
import com.lormedex.eaglegen.generator.generators.email.EmailHTMLGenerator
import com.lormedex.eaglegen.generator.generators.email.EmailLocalizedHTMLGenerator
import com.lormedex.eaglegen.generator.helpers.email.TemplateType
import java.nio.file.Path
import kotlin.io.path.relativeTo

class EmailGenerator(
    private val outputDirectory: Path,
    uiStringsProject: UIStringsProject?,
    private val mjmlDirectory: Path,
    inputDirectory: Path
) {
    companion object {
        const val KOTLIN_TEMPLATE_FOLDER = "KOTLIN_SERVER"
        const val KOTLIN_OUTPUT_FOLDER = "kt-artifacts"
        const val GENERATED_EMAIL_FOLDER = "email-artifacts"
        const val MJML_OUTPUT_FOLDER = "mjml"
        const val HTML_OUTPUT_FOLDER = "html"
        const val EMAIL_MODULE_NAME = "email"
        const val EMAIL_RESOURCES_FOLDER = "resources"
    }

    private val emailHTMLGenerator = EmailHTMLGenerator()
    private val localizedHTMLGenerator = EmailLocalizedHTMLGenerator(uiStringsProject)
    private val emailFTLGenerator = EmailFTLGenerator(inputDirectory)

    fun executeFTLTemplateForKotlinServer(
        emailProject: EmailProject,
        uiStringsProject: UIStringsProject?,
        outputFolder: String,
        templateFolder: String,
        ktPackageName: String,
        useEagleRPCGen: Boolean
    ) {
        // The MJML location given to the Kotlin server step is always
        // outputDirectory/email-artifacts/mjml. It does not depend on the outputFolder or
        // templateFolder arguments.
        emailFTLGenerator.generateKotlinServer(
            outputDirectory,
            emailProject,
            uiStringsProject,
            outputFolder,
            templateFolder,
            ktPackageName,
            EMAIL_MODULE_NAME,
            outputDirectory.resolve(GENERATED_EMAIL_FOLDER).resolve(MJML_OUTPUT_FOLDER),
            useEagleRPCGen
        )
    }

    fun executeFTLTemplateForMJML() {
        emailFTLGenerator.generateMJMLFromTemplate(mjmlDirectory)
    }

    /**
     * Both folder names are resolved against outputDirectory before the call. The nullable auth
     * token and the front-end directory are passed through unchanged.
     */
    fun renderHTML(authToken: String?, feDirectory: Path, emailProject: EmailProject, mjmlFolder: String, outputFolder: String) {
        emailHTMLGenerator.generateHTML(outputDirectory.resolve(outputFolder), emailProject, outputDirectory.resolve(mjmlFolder), authToken, feDirectory)
    }

    fun generateLocalizedHTMLTemplates(emailProject: EmailProject, htmlFolder: String) {
        val htmlFolderPath = outputDirectory.resolve(htmlFolder)
        // Resolves to outputDirectory/kt-artifacts/email/resources, which is the resource root of
        // the generated Kotlin email module.
        val emailResourcesPath = outputDirectory.resolve("$KOTLIN_OUTPUT_FOLDER/$EMAIL_MODULE_NAME/$EMAIL_RESOURCES_FOLDER")
        emailProject.templates.forEach { template ->
            val relativePathToTemplate = template.mjmlFilePath.parent.relativeTo(mjmlDirectory)
            val correspondingHTMLFile = htmlFolderPath.resolve(relativePathToTemplate).resolve("${template.name}.html")
            val correspondingSubjectTextFile = htmlFolderPath.resolve(relativePathToTemplate).resolve("${template.name}.subject.txt")
            val templateResourceDirectory = emailResourcesPath.resolve(relativePathToTemplate).resolve(template.name)

            // The HTML body and the subject line are generated by two separate calls, one per
            // TemplateType. Both calls write into the same per-template resource directory.
            localizedHTMLGenerator.generateLocalizedTemplateFile(template, TemplateType.HTML_TEMPLATE, correspondingHTMLFile, templateResourceDirectory)
            localizedHTMLGenerator.generateLocalizedTemplateFile(
                template,
                TemplateType.SUBJECT_TEMPLATE,
                correspondingSubjectTextFile,
                templateResourceDirectory
            )
        }
    }
}
