/*
 * Groups the UIStrings bootstrap flags under one Clikt help heading and turns their parsed values
 * into a ProjectConfig.UIStringsConfig. The option delegates are filled when the command parses
 * its arguments. uiStringsConfig reads them lazily, so its first access must come after parsing,
 * and the built config is then cached.
 */
package com.lormedex.eaglegen.cli.subcommands.bootstrap.optionGroup

import com.github.ajalt.clikt.parameters.groups.OptionGroup
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.bootstrap.ProjectConfig
import com.lormedex.eaglegen.bootstrap.helpers.DefaultBootstrapCommandOptions
import com.lormedex.eaglegen.cli.helpers.inputDirectoryWithDefaultPath
import com.lormedex.eaglegen.cli.helpers.outputDirectoryWithDefaultPath

import java.nio.file.Paths

class UIStringsConfigOptionGroup : OptionGroup("UIStrings Configuration:") {
  private val inputDirectory by
      option("--ui-strings-input", help = "Input directory containing UI Strings metadata files")
          .inputDirectoryWithDefaultPath(Paths.get(DefaultBootstrapCommandOptions.UI_STRINGS_PATH))
  private val feOutputDirectory by
      option("--ui-strings-fe-output-directory", help = "Output directory for ReactJS UI Strings files")
          .outputDirectoryWithDefaultPath(Paths.get(DefaultBootstrapCommandOptions.TEMP_DIR))

  /**
   * This shares its default path with feOutputDirectory, so when neither flag is given, both kinds
   * of output go to the same directory.
   */
  private val kotlinServerOutputDirectory by
      option("--ui-strings-kt-server-output-directory", help="Output directory for Kotlin Server")
          .outputDirectoryWithDefaultPath(Paths.get(DefaultBootstrapCommandOptions.TEMP_DIR))
  private val feUIStringsPackageName by option("--fe-uistrings-package-name", help = "Package name for generated UIStrings translations in FE")
      .default("@playground/fe-translation-artifacts")
  val uiStringsConfig: ProjectConfig.UIStringsConfig by lazy {
    // The arguments are positional: the Kotlin server directory comes before the frontend one, the
    // reverse of the order the fields are declared in above.
    ProjectConfig.UIStringsConfig(
        inputDirectory,
        kotlinServerOutputDirectory,
        feOutputDirectory,
        feUIStringsPackageName
    )
  }
}
