package com.lormedex.eaglegen.bootstrap

import com.lormedex.eaglegen.bootstrap.helpers.DefaultBootstrapCommandOptions
import java.nio.file.Path
import java.nio.file.Paths

/**
 * EagleGen config.
 *
 * @property inputDirectory the location of the Eagle YAML folder that this library will parse.
 * @property outputDirectory the location of where you want Eagle to save the generated files after parsing is done.
 */
data class EagleConfig(
    val inputDirectory: Path = Paths.get(DefaultBootstrapCommandOptions.EAGLE_FOLDER),
    val outputDirectory: Path = Paths.get(DefaultBootstrapCommandOptions.TEMP_DIR)
)
