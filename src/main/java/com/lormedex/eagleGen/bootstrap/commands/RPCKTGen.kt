/*
 * Generates Kotlin server and client artifacts from the RPC definitions. invoke recreates the temp
 * folder, requires a GitHub repo and a package name, and runs pgrpc-gen and pgrpc-server-gen. It
 * then takes one of two paths. With useEagleRPCGen it parses, validates and generates Kotlin from
 * temp/generated-rpcs in process; otherwise it runs four more rpc-gen commands into the
 * kt-artifacts folder.
 */
package com.lormedex.eaglegen.bootstrap.commands

import com.lormedex.eagleGen.common.runCommand
import com.lormedex.eaglegen.bootstrap.commands.exceptions.EagleBootstrapOptionNotFoundException
import com.lormedex.eaglegen.bootstrap.helpers.recreateTempFolder
import com.lormedex.eaglegen.generator.RPCProjectGenerator
import com.lormedex.eaglegen.parser.RPCProjectParser
import com.lormedex.eaglegen.validator.RPCProjectValidator

/**
 * Command handler for generating Kotlin artifacts (Server & Client)
 */
class RPCKTGen : BootstrapCommand() {

    /**
     * Computed when the command is built; for example, a generatedDir of /work/gen gives
     * /work/gen/kt-artifacts.
     */
    private val outputPath = projectConfig.directoryConfig.generatedDir.toString() + "/kt-artifacts"

    override fun invoke(runner: BootstrapRunner) {
        // The temp folder is recreated before the option checks, so it is reset even when a check
        // then throws.
        recreateTempFolder(projectConfig.directoryConfig)

        if (projectConfig.githubRepo == null) throw EagleBootstrapOptionNotFoundException("GitHub repo")
        if (projectConfig.packageName == null) throw EagleBootstrapOptionNotFoundException("Package name")

        // pgrpc-gen step
        val disableValidation = if (projectConfig.useEagleRPCGen) "--disable-validation" else ""
        runCommand(buildRpcGenCommand("pgrpc-gen $disableValidation"))
        runCommand(buildRpcGenCommand("pgrpc-server-gen $disableValidation", outputPath, projectConfig.packageName))

        if (projectConfig.useEagleRPCGen) {
            runEagleRPCGen()
        } else {
            runLeoRPCGen()
        }
    }

    private fun runEagleRPCGen() {
        // RPC parser step
        val path = projectConfig.directoryConfig.tempDir.resolve("generated-rpcs")
        val parser = RPCProjectParser(path)
        val project = parser.execute()

        // RPC validator step
        val validationPath = projectConfig.directoryConfig.tempDir.resolve("generated-rpcs")
        // Validation reads the same generated-rpcs folder that was parsed.
        val validator = RPCProjectValidator(validationPath, project)
        validator.validate()

        // RPC parsed kotlin generator step
        val packageName = projectConfig.packageName
        // packageName is copied to a local so the null check smart-casts it, and invoke has
        // already thrown if it was null. projectName is its last segment, so com.example.billing
        // gives billing.
        if (packageName != null) {
            RPCProjectGenerator(projectConfig.directoryConfig.tempDir, project).generateKotlin(
                generateAndroidClient = false,
                generateMocks = true,
                generateKotlinJvmClient = true,
                generateServiceBoilerplate = true,
                projectName = packageName.substringAfterLast("."),
                group = packageName,
            )
        }
    }

    /**
     * Only kotlin-interface receives the package name and GitHub repo; all four commands write to
     * outputPath.
     */
    private fun runLeoRPCGen() {
        runCommand(
            buildRpcGenCommand(
                subcommand = "kotlin-interface",
                outputPath = outputPath,
                packageName = projectConfig.packageName,
                githubRepo = projectConfig.githubRepo
            )
        )
        runCommand(buildRpcGenCommand("kotlin-jvm-client", outputPath))
        runCommand(buildRpcGenCommand("kotlin-mocks", outputPath))
        runCommand(buildRpcGenCommand("kotlin-service-boilerplate", outputPath))
    }
}
