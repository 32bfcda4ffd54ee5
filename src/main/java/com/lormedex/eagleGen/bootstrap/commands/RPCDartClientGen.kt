/*
 * Generates the Dart client project by passing two rpc-gen commands to runCommand, after checking
 * that the Dart credentials are set and that useEagleRPCGen is off.
 */
package com.lormedex.eaglegen.bootstrap.commands

import com.lormedex.eagleGen.common.runCommand
import com.lormedex.eaglegen.bootstrap.commands.exceptions.EagleBootstrapGenUsingEagleJarNotSupportedException
import com.lormedex.eaglegen.bootstrap.commands.exceptions.EagleBootstrapOptionNotFoundException

/**
 * Command handler for generating Dart client artifacts
 */
class RPCDartClientGen : BootstrapCommand() {

    override fun invoke(runner: BootstrapRunner) {
        // The token is checked before the user name, so when both are missing only the token is
        // reported.
        if (projectConfig.dartConfig.token == null) {
            throw EagleBootstrapOptionNotFoundException("Dart token")
        } else if (projectConfig.dartConfig.userName == null) {
            throw EagleBootstrapOptionNotFoundException("Dart username")
        }

        // Dart-client project is generated only if flag is disabled; with it set, the command is
        // rejected before pgrpc-gen runs.
        if (projectConfig.useEagleRPCGen) {
            throw EagleBootstrapGenUsingEagleJarNotSupportedException("dart-client")
        } else {
            // pgrpc-gen runs first with no output path. The dart-client command then writes to
            // generatedDir with the project name and both credentials, which the checks above have
            // confirmed are non-null.
            runCommand(buildRpcGenCommand("pgrpc-gen"))
            runCommand(
                buildRpcGenCommand(
                    subcommand = "dart-client",
                    outputPath = projectConfig.directoryConfig.generatedDir.toString(),
                    project = projectConfig.projectName,
                    dartToken = projectConfig.dartConfig.token,
                    dartUserName = projectConfig.dartConfig.userName
                )
            )
        }
    }
}
