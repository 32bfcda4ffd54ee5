/*
 * Generates the front end's TypeScript RPC package, named after the FE package with a "-rpcs"
 * suffix. After refreshing the temp folder and checking the FE package and repo options, it runs
 * pgrpc-gen. Then it takes one of two paths: with the Eagle generator it parses, validates and
 * generates in-process from the generated-rpcs copy; otherwise rpc-gen's ts-client writes into
 * ts-artifacts under the temp dir.
 */
package com.lormedex.eaglegen.bootstrap.commands

import com.lormedex.eagleGen.common.runCommand
import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.bootstrap.commands.exceptions.EagleBootstrapOptionNotFoundException
import com.lormedex.eaglegen.bootstrap.helpers.recreateTempFolder
import com.lormedex.eaglegen.generator.RPCProjectGenerator
import com.lormedex.eaglegen.parser.RPCProjectParser
import com.lormedex.eaglegen.validator.RPCProjectValidator

class RPCTSGen : BootstrapCommand() {
    override operator fun invoke(runner: BootstrapRunner) {

        // This runs before the option checks, so the temp folder is refreshed even when an option
        // is missing.
        recreateTempFolder(projectConfig.directoryConfig)

        val fePackageName = projectConfig.fePackageName ?: throw EagleBootstrapOptionNotFoundException("FE project")

        if (projectConfig.githubRepo == null) throw EagleBootstrapOptionNotFoundException("GitHub repo")

        // Without the Eagle generator the flag is empty, so the command just ends with a trailing
        // space.
        val disableValidation = if (projectConfig.useEagleRPCGen) "--disable-validation" else ""
        runCommand(buildRpcGenCommand("pgrpc-gen $disableValidation"))

        if (projectConfig.useEagleRPCGen) {
            // recreateTempFolder copied rpcDir into this folder above.
            val generatedRpcsFolder = projectConfig.directoryConfig.tempDir.resolve("generated-rpcs")

            val rpcProject: RPCProject = RPCProjectParser(generatedRpcsFolder).execute()

            RPCProjectValidator(generatedRpcsFolder, rpcProject).validate()

            RPCProjectGenerator(projectConfig.directoryConfig.tempDir, rpcProject).generateTypeScriptCode(
                fePackageName,
                projectConfig.publisher,
                "$fePackageName-rpcs",
                projectConfig.githubRepo,
            )

        } else {
            val artifactsDir = "${projectConfig.directoryConfig.tempDir}/ts-artifacts/"
            val rpcsPackageName = "$fePackageName-rpcs"
            runCommand(
                buildRpcGenCommand(
                    "ts-client",
                    artifactsDir,
                    null,
                    projectConfig.githubRepo,
                    rpcsPackageName,
                    projectConfig.publisher,
                    fePackageName,
                )
            )
        }
    }
}
