/*
 * Binds the Eagle input and output directories as a Clikt option group and combines them into one
 * EagleConfig. Unlike the directory and email groups, neither option here is given a default path.
 */
package com.lormedex.eaglegen.cli.subcommands.bootstrap.optionGroup

import com.github.ajalt.clikt.parameters.groups.OptionGroup
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.bootstrap.EagleConfig
import com.lormedex.eaglegen.cli.helpers.inputDirectoryRequired
import com.lormedex.eaglegen.cli.helpers.outputDirectoryRequired
import java.nio.file.Path

class EagleConfigOptionGroup : OptionGroup(name = "Eagle Configuration:") {
    private val inputDirectory: Path by option(
        "--eagle-input-directory",
        help = "Input directory containing eagle metadata files.",
    )
        .inputDirectoryRequired()

    private val outputDirectory: Path by option(
        "--eagle-output-directory",
        help = "Output directory to write generated code to.",
    )
        .outputDirectoryRequired()

    /**
     * Lazily built and cached on first read. Read it only after parsing, since the delegates hold
     * no value before then.
     */
    val eagleConfig: EagleConfig by lazy {
        EagleConfig(
            inputDirectory = inputDirectory,
            outputDirectory = outputDirectory,
        )
    }
}
