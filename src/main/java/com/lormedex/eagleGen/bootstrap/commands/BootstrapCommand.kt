/*
 * Base class for bootstrap steps. Each subclass reads the shared ProjectConfig and implements
 * invoke, and a BootstrapRunner calls invoke with itself as the argument.
 */
package com.lormedex.eaglegen.bootstrap.commands

import com.lormedex.eaglegen.bootstrap.ProjectConfig
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BootstrapCommand: KoinComponent {
    /**
     * Koin resolves this lazily on first access, so a ProjectConfig must be registered before any
     * command reads it.
     */
    val projectConfig: ProjectConfig by inject()

    /**
     * Always sets forceOverwrite to true, takes the generator path from the config and uses
     * generated-rpcs under the temp dir as the directory. Every other argument is passed through
     * unchanged, or null when omitted.
     */
    fun buildRpcGenCommand(
        subcommand: String,
        outputPath: String? = null,
        packageName: String? = null,
        githubRepo: String? = null,
        project: String? = null,
        publish: String? = null,
        projectScope: String? = null,
        dartToken: String? = null,
        dartUserName: String? = null,
    ) = com.lormedex.eagleGen.common.rpcGen.buildRPCGenCommand(
        subcommand,
        forceOverwrite = true,
        rpcGenPath = projectConfig.rpcGenPath,
        directory = "${projectConfig.directoryConfig.tempDir}/generated-rpcs",
        outputPath,
        packageName,
        githubRepo,
        project,
        publish,
        projectScope,
        dartToken,
        dartUserName
    )

    abstract operator fun invoke(runner: BootstrapRunner)
}
