/*
 * Generates Postman collections into generatedDir/postman-collections with one postman-gen
 * command, adding --disable-validation when useEagleRPCGen is set.
 */
package com.lormedex.eaglegen.bootstrap.commands

import com.lormedex.eagleGen.common.runCommand

class RPCPostmanGen : BootstrapCommand() {

    private val outputPath = projectConfig.directoryConfig.generatedDir.toString() + "/postman-collections"

    override fun invoke(runner: BootstrapRunner) {
        val disableValidation = if (projectConfig.useEagleRPCGen) "--disable-validation" else ""
        runCommand(buildRpcGenCommand("postman-gen $disableValidation", outputPath))
    }
}
