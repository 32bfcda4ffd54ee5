/*
 * Binds six directory paths for the bootstrap command as a Clikt option group and packs them into
 * one ProjectConfig.DirectoryConfig. Each delegate yields a non-null Path, and each is given a
 * default from DefaultBootstrapCommandOptions. The group exposes only directoryConfig, which reads
 * all six delegates at once. The owning command must therefore parse its arguments before anything
 * reads that property.
 */
package com.lormedex.eaglegen.cli.subcommands.bootstrap.optionGroup

import com.github.ajalt.clikt.parameters.groups.OptionGroup
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.bootstrap.ProjectConfig
import com.lormedex.eaglegen.bootstrap.helpers.DefaultBootstrapCommandOptions
import com.lormedex.eaglegen.cli.helpers.inputDirectoryWithDefaultPath
import com.lormedex.eaglegen.cli.helpers.outputDirectoryWithDefaultPath
import java.nio.file.Path
import java.nio.file.Paths

class DirectoryConfigOptionGroup : OptionGroup(name = "Directory Configuration:") {
    /**
     * The FE, FE packages, temp and generated paths go through outputDirectoryWithDefaultPath. The
     * RPC and Eagle paths go through inputDirectoryWithDefaultPath. Keep that split in mind when
     * adding or moving a field.
     */
    private val feDir: Path by option(
        "--fe-directory",
        help = "Path to FE project directory.",
    )
        .outputDirectoryWithDefaultPath(
            defaultPath = Paths.get(DefaultBootstrapCommandOptions.FE_PATH),
        )

    private val fePackagesDir: Path by option(
        "--fe-packages-directory",
        help = "Path to FE project packages directory.",
    )
        .outputDirectoryWithDefaultPath(defaultPath = Paths.get(DefaultBootstrapCommandOptions.FE_PACKAGES))

    private val rpcDir: Path by option(
        "--rpc-directory",
        help = "Path to directory where RPC definition files that needs to be parsed are present.",
    )
        .inputDirectoryWithDefaultPath(defaultPath = Paths.get(DefaultBootstrapCommandOptions.RPC_PATH))

    private val eagleDir: Path by option(
        "--eagle-directory",
        help = "Path to Eagle directory.",
    )
        .inputDirectoryWithDefaultPath(defaultPath = Paths.get(DefaultBootstrapCommandOptions.EAGLE_FOLDER))

    private val tempDir: Path by option(
        "--temp-directory",
        help = "Path to directory where the generated artifacts should be written temporarily.",
    )
        .outputDirectoryWithDefaultPath(defaultPath = Paths.get(DefaultBootstrapCommandOptions.TEMP_DIR))

    private val generatedDir: Path by option(
        "--generated-directory",
        help = "Path to directory where the generated artifacts should be written.",
    )
        .outputDirectoryWithDefaultPath(defaultPath = Paths.get(DefaultBootstrapCommandOptions.GENERATED_DIR))

    /**
     * Built on first read and cached by lazy, so later reads return the same DirectoryConfig.
     * Reading it before Clikt has parsed the command line throws, because the option delegates
     * have no value until then.
     */
    val directoryConfig: ProjectConfig.DirectoryConfig by lazy {
        ProjectConfig.DirectoryConfig(
            feDir = feDir,
            fePackagesDir = fePackagesDir,
            rpcDir = rpcDir,
            eagleDir = eagleDir,
            tempDir = tempDir,
            generatedDir = generatedDir,
        )
    }
}
