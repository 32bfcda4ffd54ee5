/*
 * Collects the File Service bootstrap flags under one Clikt help heading and bundles their parsed
 * values into a ProjectConfig.FileServiceConfig. Clikt fills the delegated options while the
 * command parses its arguments. fileServiceConfig reads all four values lazily, so it must first
 * be accessed after parsing, and it keeps that first result.
 */
package com.lormedex.eaglegen.cli.subcommands.bootstrap.optionGroup

import com.github.ajalt.clikt.parameters.groups.OptionGroup
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.bootstrap.ProjectConfig
import com.lormedex.eaglegen.bootstrap.helpers.DefaultBootstrapCommandOptions
import com.lormedex.eaglegen.cli.helpers.inputFileWithDefaultPath

import java.nio.file.Path

class FileServiceConfigOptionGroup : OptionGroup("File Service Configuration:") {
  private val inputFile by option(
      "--file-service-input",
      help = "Input file containing File Service metadata"
  )
      .inputFileWithDefaultPath(Path.of(DefaultBootstrapCommandOptions.FILE_SERVICE_INPUT_FILE))
  /**
   * This option has no default, so it is a nullable String that stays null when the flag is
   * omitted; tsRPCPackageName below behaves the same way.
   */
  private val ktPackageName by option(
      "--file-service-kt-package-name",
      help = "Kotlin package name under which File Service generated code should be published"
  )
  private val tsRPCPackageName by option(
      "--file-service-ts-rpc-package-name", help = "TS package name for the generated RPCs"
  )
  private val tsPackageName by
      option(
              "--file-service-ts-package-name",
              help = "Package name under which file-service typescript package should be generated"
          )
          .default("@eagle-gen/file-service")

  val fileServiceConfig: ProjectConfig.FileServiceConfig by lazy {
    ProjectConfig.FileServiceConfig(inputFile, ktPackageName, tsRPCPackageName, tsPackageName)
  }
}
