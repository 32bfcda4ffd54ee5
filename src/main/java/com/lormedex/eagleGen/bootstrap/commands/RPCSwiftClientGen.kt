package com.lormedex.eaglegen.bootstrap.commands

import com.lormedex.eagleGen.common.runCommand
import com.lormedex.eaglegen.bootstrap.commands.exceptions.EagleBootstrapGenUsingEagleJarNotSupportedException
import com.lormedex.eaglegen.bootstrap.commands.exceptions.EagleBootstrapOptionNotFoundException

class RPCSwiftClientGen : BootstrapCommand() {
    override operator fun invoke(runner: BootstrapRunner) {
        // Both options are checked before any command runs, so a missing option fails before
        // pgrpc-gen starts.
        if (projectConfig.githubRepo == null) throw EagleBootstrapOptionNotFoundException("GitHub repo")
        if (projectConfig.packageName == null) throw EagleBootstrapOptionNotFoundException("Package name")

        runCommand(buildRpcGenCommand("pgrpc-gen"))

        // This check comes after pgrpc-gen has already run, so that step still runs when the Swift
        // client is rejected.
        if (projectConfig.useEagleRPCGen) throw EagleBootstrapGenUsingEagleJarNotSupportedException("swift-client")
        runCommand(
            buildRpcGenCommand(
                "swift-client",
                projectConfig.directoryConfig.generatedDir.toString(),
                projectConfig.packageName,
                projectConfig.githubRepo,
                projectConfig.projectName,
            )
        )
    }
}
