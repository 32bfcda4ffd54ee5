/*
 * Generates a Swift RPC client with the rpc-gen tool. It requires a GitHub repo and a package
 * name, refuses the Eagle generator, runs pgrpc-gen, then runs swift-client with the generated
 * dir, package, repo and project name.
 */
package com.lormedex.eaglegen.bootstrap.commands

import com.lormedex.eagleGen.common.runCommand
import com.lormedex.eaglegen.bootstrap.commands.exceptions.EagleBootstrapGenUsingEagleJarNotSupportedException
import com.lormedex.eaglegen.bootstrap.commands.exceptions.EagleBootstrapOptionNotFoundException

class RPCSwiftClientGen : BootstrapCommand() {
    override operator fun invoke(runner: BootstrapRunner) {
        // Both options are checked before any command runs, so a missing option stops the run
        // before anything is generated.
        if (projectConfig.githubRepo == null) throw EagleBootstrapOptionNotFoundException("GitHub repo")
        if (projectConfig.packageName == null) throw EagleBootstrapOptionNotFoundException("Package name")

        // This check comes before pgrpc-gen, so a rejected Swift client runs nothing.
        if (projectConfig.useEagleRPCGen) throw EagleBootstrapGenUsingEagleJarNotSupportedException("swift-client")
        runCommand(buildRpcGenCommand("pgrpc-gen"))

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
