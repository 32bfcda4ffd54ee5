/*
 * Runs the Eagle code generators that the project configuration enables, each as a parse, validate
 * and generate sequence over its own input paths. invoke wipes the temp directory, then calls the
 * enabled generators in a fixed order: CRUD, UI strings, file service, email, comment service. The
 * Platform given to the constructor decides which targets each generator writes, and the CRUD,
 * file service and comment service generators write an RPC target first. The email path reuses the
 * UI strings parser and validator through a helper and skips the TS platform. Kotlin package names
 * fall back from the per-feature setting to the project-wide one, and if both are missing it
 * throws EagleBootstrapOptionNotFoundException.
 */
package com.lormedex.eaglegen.bootstrap.commands

import com.lormedex.eaglegen.ast.UIStringsProject
import com.lormedex.eaglegen.bootstrap.ProjectConfig
import com.lormedex.eaglegen.bootstrap.commands.exceptions.EagleBootstrapOptionNotFoundException
import com.lormedex.eaglegen.generator.CRUDGenerator
import com.lormedex.eaglegen.generator.CommentServiceGenerator
import com.lormedex.eaglegen.generator.EmailGenerator
import com.lormedex.eaglegen.generator.FileServiceGenerator
import com.lormedex.eaglegen.generator.UIStringsGenerator
import com.lormedex.eaglegen.parser.CRUDParser
import com.lormedex.eaglegen.parser.CommentServiceParser
import com.lormedex.eaglegen.parser.EmailParser
import com.lormedex.eaglegen.parser.FileServiceParser
import com.lormedex.eaglegen.parser.UIStringsParser
import com.lormedex.eaglegen.validator.CRUDValidator
import com.lormedex.eaglegen.validator.CommentServiceValidator
import com.lormedex.eaglegen.validator.EmailValidator
import com.lormedex.eaglegen.validator.FileServiceValidator
import com.lormedex.eaglegen.validator.UIStringsValidator

/**
 * Command handler for generating Eagle artifacts
 * @param platform [Platform] where generation should take place
 */
class GenerateEagleCommand(private val platform: Platform) : BootstrapCommand() {

    enum class Platform {
        /**
         * TypeScript platform
         */
        TS,

        /**
         * Kotlin platform
         */
        KT,

        /**
         * Both TypeScript and Kotlin platforms
         */
        TS_KT
    }

    /**
     * The whole temp directory is deleted before any generator runs, so no output from an earlier
     * run is left behind. Each generator has its own flag, so with every flag false only the
     * deletion happens.
     */
    override fun invoke(runner: BootstrapRunner) {
        val file = projectConfig.directoryConfig.tempDir.toFile()
        file.deleteRecursively()
        if (projectConfig.runCrudGenerator) {
            runCrudGenerator()
        }

        if (projectConfig.runUIStringGenerator) {
            runUIStringsGenerator()
        }

        if (projectConfig.runFileServiceGenerator) {
            runFileServiceGenerator()
        }

        if (projectConfig.runEmailGenerator) {
            runEmailGenerator()
        }

        if (projectConfig.runCommentServiceGenerator) {
            runCommentServiceGenerator()
        }
    }

    /**
     * Parses the CRUD definitions under eagleConfig.inputDirectory and validates them against that
     * same directory before any output is written.
     */
    private fun runCrudGenerator() {
        // Get the CRUD parser the run the parser
        val eagleConfig = projectConfig.eagleConfig
        val parser = CRUDParser(eagleConfig.inputDirectory)
        val crudProject = parser.execute()

        // Get the CRUD validator and run the validator
        val crudValidator = CRUDValidator(eagleConfig.inputDirectory, crudProject)
        crudValidator.validate()

        // Run the Generators
        val generator = CRUDGenerator(eagleConfig.outputDirectory, crudProject)
        // The RPC target is written on every platform, before the platform targets; TS_KT writes
        // the React output before the Kotlin server output, both from the same generator instance.
        generator.execute("generated-rpcs", "RPC")
        when (platform) {
            Platform.TS -> generator.execute("fe-artifacts", "REACT_JS")
            Platform.KT -> generator.execute("kt-artifacts", "KOTLIN_SERVER")
            Platform.TS_KT -> {
                generator.execute("fe-artifacts", "REACT_JS")
                generator.execute("kt-artifacts", "KOTLIN_SERVER")
            }
        }
    }

    /**
     * Unlike the CRUD path, this writes no RPC target and uses separate front-end and Kotlin
     * server output directories instead of eagleConfig.outputDirectory.
     */
    private fun runUIStringsGenerator() {
        val uiStringConfig = projectConfig.uiStringsConfig

        // Get the UI Strings parser and execute
        val parser = UIStringsParser(uiStringConfig.inputDirectory)
        val uiStringsProject = parser.execute()

        // Get the UI Strings validator and execute
        val uiStringsValidator = UIStringsValidator(uiStringConfig.inputDirectory, uiStringsProject)
        uiStringsValidator.validate()

        // Run the UI Strings generator
        when (platform) {
            Platform.TS -> UIStringsGenerator(uiStringConfig.feOutputDirectory, uiStringsProject)
                .generateUsingTemplate(
                    "fe-translation-artifacts",
                    "FE",
                    projectConfig.uiStringsConfig.feUIStringsPackageName,
                    useEagleRPCGen = projectConfig.useEagleRPCGen
                )

            Platform.KT -> UIStringsGenerator(uiStringConfig.kotlinServerOutputDirectory, uiStringsProject)
                .generateUsingTemplate(
                    "kt-artifacts",
                    "KOTLIN_SERVER",
                    projectConfig.uiStringsConfig.feUIStringsPackageName,
                    useEagleRPCGen = projectConfig.useEagleRPCGen
                )

            // TS_KT builds two generator instances, one per output directory, and makes the same
            // calls as the TS and KT branches, in that order.
            Platform.TS_KT -> {
                UIStringsGenerator(uiStringConfig.feOutputDirectory, uiStringsProject)
                    .generateUsingTemplate(
                        "fe-translation-artifacts",
                        "FE",
                        projectConfig.uiStringsConfig.feUIStringsPackageName,
                        useEagleRPCGen = projectConfig.useEagleRPCGen
                    )

                UIStringsGenerator(uiStringConfig.kotlinServerOutputDirectory, uiStringsProject)
                    .generateUsingTemplate(
                        "kt-artifacts",
                        "KOTLIN_SERVER",
                        projectConfig.uiStringsConfig.feUIStringsPackageName,
                        useEagleRPCGen = projectConfig.useEagleRPCGen
                    )
            }
        }
    }

    /**
     * Reads a single input file rather than a directory and checks it with validateMetadata.
     */
    private fun runFileServiceGenerator() {
        // Get the FileServiceParser and execute
        val fileServiceProject = FileServiceParser(projectConfig.fileServiceConfig.inputFile).execute()

        // Get the FileServiceValidator and run the validator
        FileServiceValidator(projectConfig.fileServiceConfig.inputFile, fileServiceProject).validateMetadata()

        // Run the generators
        val generator = FileServiceGenerator(
            outputDirectory = projectConfig.eagleConfig.outputDirectory,
            fileServiceProject,
            ktPackageName = projectConfig.fileServiceConfig.ktPackageName ?: (
                projectConfig.packageName
                    ?: throw EagleBootstrapOptionNotFoundException("Package name")
                )
        )
        // The Kotlin package name is resolved when the generator above is built:
        // fileServiceConfig.ktPackageName if set, else projectConfig.packageName, else it throws.
        // A missing name therefore stops even a TS-only run before the RPC target is written. For
        // example, a null ktPackageName and a packageName of com.example.app give com.example.app.
        generator.execute("generated-rpcs", "RPC", useEagleRPCGen = projectConfig.useEagleRPCGen)
        when (platform) {
            Platform.TS -> generator.execute(
                "file-service",
                "TS",
                tsRPCPackageName = projectConfig.fileServiceConfig.tsRPCPackageName,
                tsPackageName = projectConfig.fileServiceConfig.tsPackageName,
                useEagleRPCGen = projectConfig.useEagleRPCGen
            )

            Platform.KT -> generator.execute("kt-artifacts", "KOTLIN_SERVER", useEagleRPCGen = projectConfig.useEagleRPCGen)
            // For TS_KT the Kotlin server output is written before the TS output, the reverse of
            // the CRUD order, and only the TS target receives the two TS package names.
            Platform.TS_KT -> {
                generator.execute("kt-artifacts", "KOTLIN_SERVER", useEagleRPCGen = projectConfig.useEagleRPCGen)
                generator.execute(
                    outputFolderName = "file-service",
                    "TS",
                    tsRPCPackageName = projectConfig.fileServiceConfig.tsRPCPackageName,
                    tsPackageName = projectConfig.fileServiceConfig.tsPackageName,
                    useEagleRPCGen = projectConfig.useEagleRPCGen
                )
            }
        }
    }

    /**
     * Builds Kotlin email artifacts from FTL sources in seven ordered steps, each working on what
     * the earlier steps produced.
     */
    private fun runEmailGenerator() {
        // Not supported in TS
        if (platform == Platform.TS) return
        // With TS_KT the method gets past the TS check but still writes only Kotlin output.
        val emailConfig = projectConfig.emailConfig

        // uiStringsProject is null and missingLocalizations is empty when emailConfig.useUIStrings
        // is false, and both are passed unchanged to the generator, parser and validator below.
        val (uiStringsProject, missingLocalizations) = getUIStringsProjectAndMissingLocalizations(emailConfig)

        // Step 1 : Validate the email source
        val emailValidator = EmailValidator(emailConfig.inputDirectory)
        emailValidator.validateFTLFiles()

        // Step 2 : Generate the files to be consumed by MJML
        val mjmlOutputPath = emailConfig.outputDirectory.resolve("email-artifacts").resolve("mjml")
        // mjmlOutputPath is both where step 2 writes and where EmailParser reads in step 3.
        // renderHTML is given the same email-artifacts/mjml folder as a relative string, so these
        // names must be changed together.
        val emailGenerator = EmailGenerator(
            outputDirectory = emailConfig.outputDirectory,
            uiStringsProject,
            mjmlDirectory = mjmlOutputPath,
            inputDirectory = emailConfig.inputDirectory
        )
        // This must run before the parser below, which reads the MJML input folder this step
        // fills.
        emailGenerator.executeFTLTemplateForMJML()

        // Step 3 : Parse the locations where the FTL for MJML are generated
        val emailParser = EmailParser(mjmlOutputPath, uiStringsProject)
        // The same emailValidator that checked the FTL files in step 1 checks the parsed AST in
        // step 4. The step 7 package name is only resolved when that call is made, so a missing
        // name throws after the HTML has already been rendered.
        val emailProject = emailParser.execute()

        // Step 4 : Validate the AST
        emailValidator.validateAST(emailProject, missingLocalizations)

        // Step 5 : Render HTML
        emailGenerator.renderHTML(
            emailConfig.authToken,
            projectConfig.directoryConfig.feDir,
            emailProject,
            "email-artifacts/mjml",
            "email-artifacts/html"
        )

        // Step 6 : Generate Localized HTML templates
        emailGenerator.generateLocalizedHTMLTemplates(
            emailProject,
            "email-artifacts/html"
        )

        // Step 7 : Generate final Kotlin artifacts
        emailGenerator.executeFTLTemplateForKotlinServer(
            emailProject,
            uiStringsProject,
            "kt-artifacts",
            "KOTLIN_SERVER",
            emailConfig.ktPackageName ?: projectConfig.packageName
                ?: throw EagleBootstrapOptionNotFoundException("Package name"),
            useEagleRPCGen = projectConfig.useEagleRPCGen
        )
    }

    /**
     * Parses and validates emailConfig.uiStringsMetadata only when useUIStrings is set. Otherwise
     * it returns a null project with an empty list.
     */
    private fun getUIStringsProjectAndMissingLocalizations(
        emailConfig: ProjectConfig.EmailConfig
    ): Pair<UIStringsProject?, List<UIStringsValidator.MissingLocalization>> {
        // Both values are declared without initial values, and each branch assigns both exactly
        // once, so they can stay val.
        val uiStringsProject: UIStringsProject?
        val missingLocalizations: List<UIStringsValidator.MissingLocalization>
        if (emailConfig.useUIStrings) {
            val uiStringsParser = UIStringsParser(emailConfig.uiStringsMetadata)
            uiStringsProject = uiStringsParser.execute()

            val uiStringsValidator = UIStringsValidator(emailConfig.uiStringsMetadata, uiStringsProject)
            uiStringsValidator.validate()
            // missingLocalizations is read only after validate() has run on this validator.
            missingLocalizations = uiStringsValidator.missingLocalizations
        } else {
            uiStringsProject = null
            missingLocalizations = listOf()
        }

        return Pair(uiStringsProject, missingLocalizations)
    }

    /**
     * Parses and validates the comment service metadata, then writes the RPC target and the
     * platform targets. The package name falls back as in runFileServiceGenerator and throws
     * before anything is generated when neither name is set.
     */
    private fun runCommentServiceGenerator() {
        // Parse the Comment Service metadata
        val commentServiceParser = CommentServiceParser(projectConfig.commentServiceConfig.inputCommentServicePath)
        val commentServiceProject = commentServiceParser.execute()

        // Validate the Comment Service
        val commentServiceValidator = CommentServiceValidator(
            projectConfig.commentServiceConfig.inputCommentServicePath,
            commentServiceProject
        )
        commentServiceValidator.validateMetadata()

        // Create the Comment Service generator
        val commentServiceGenerator = CommentServiceGenerator(
            projectConfig.eagleConfig.outputDirectory,
            commentServiceProject,
            projectConfig.commentServiceConfig.ktPackageName
                ?: projectConfig.packageName
                ?: throw EagleBootstrapOptionNotFoundException("Package name")
        )

        // Generate RPC and platform artifacts
        commentServiceGenerator.execute("generated-rpcs", "RPC")
        when (platform) {
            // The React target takes the TS RPC, React and TS file service package names, while
            // the Kotlin target takes only the folder and target name.
            Platform.TS -> commentServiceGenerator.execute(
                "comment-service",
                "REACT_FE",
                tsRPCPackageName = projectConfig.commentServiceConfig.tsRPCPackageName,
                reactPackageName = projectConfig.commentServiceConfig.reactPackageName,
                projectConfig.commentServiceConfig.tsFileServicePackageName
            )

            Platform.KT -> commentServiceGenerator.execute(
                "kt-artifacts",
                "KOTLIN_SERVER"
            )

            // TS_KT writes the Kotlin server output first and the React output second, from one
            // generator instance.
            Platform.TS_KT -> {
                commentServiceGenerator.execute(
                    "kt-artifacts",
                    "KOTLIN_SERVER"
                )
                commentServiceGenerator.execute(
                    "comment-service",
                    "REACT_FE",
                    tsRPCPackageName = projectConfig.commentServiceConfig.tsRPCPackageName,
                    reactPackageName = projectConfig.commentServiceConfig.reactPackageName,
                    projectConfig.commentServiceConfig.tsFileServicePackageName
                )
            }
        }
    }
}
