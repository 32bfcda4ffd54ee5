/*
 * Holds the settings that choose which generators the bootstrap runs and where each one reads and
 * writes. The nested data classes group per-generator inputs, packages and directories, and are
 * held by value in the top-level config. The only computed member is rpcGenPath, which is derived
 * from directoryConfig.
 */
package com.lormedex.eaglegen.bootstrap

import com.lormedex.eaglegen.bootstrap.helpers.DefaultBootstrapCommandOptions
import com.lormedex.eaglegen.bootstrap.helpers.initializeRpcGenEnvironmentAndGetRpcGenBinaryPath
import java.nio.file.Path
import java.nio.file.Paths

data class ProjectConfig(

  val fePackageName: String?,

  val packageName: String?,

  /** true to enable generating crud in generated package */
  val runCrudGenerator: Boolean,

  val runUIStringGenerator: Boolean,

  val runFileServiceGenerator: Boolean,

  val runEmailGenerator: Boolean,

  val runCommentServiceGenerator: Boolean,


  /** config needed to generate file service */
  val fileServiceConfig: FileServiceConfig,

  val commentServiceConfig: CommentServiceConfig,

  val uiStringsConfig: UIStringsConfig,

  val emailConfig: EmailConfig,


  val tsBoilerplatePackageName: String,


  val eagleConfig: EagleConfig,

  val directoryConfig: DirectoryConfig,

  /** e.g. ACME_CORP */
  val publisher: String,

  val githubRepo: String?,

  val projectName: String?,

  val useEagleRPCGen: Boolean,

  val dartConfig: DartConfig
){
  /**
   * Computed once on first read by passing directoryConfig to the helper, and every later read
   * returns that same string. Any work the helper does therefore happens on first access, not at
   * construction. Because it is declared in the class body, it is left out of equals, hashCode,
   * copy and toString.
   */
  val rpcGenPath: String by lazy {
    initializeRpcGenEnvironmentAndGetRpcGenBinaryPath(directoryConfig)
  }

  data class DirectoryConfig(
    val feDir: Path,

    val fePackagesDir: Path,

    val rpcDir: Path,

    val eagleDir: Path,

    val tempDir: Path,

    val generatedDir: Path,
  )

  data class FileServiceConfig(
    /** the generated interface file */
    val inputFile: Path,
    /** The package name for kotlin server */
    val ktPackageName: String?,

    /** the RPC package name that the client code will reference */
    val tsRPCPackageName: String?,

    /** the package name that the file service interface belongs to */
    val tsPackageName: String,
  )


  data class CommentServiceConfig(
    val inputCommentServicePath: Path,
    val ktPackageName: String?,
    val tsRPCPackageName: String?,
    val reactPackageName: String,
    val tsFileServicePackageName: String?
  )

  /**
   * The three paths default to the bootstrap option constants. feUIStringsPackageName has no
   * default and comes last, so a caller who keeps the defaults must pass it as a named argument.
   */
  data class UIStringsConfig(
    val inputDirectory: Path = Paths.get(DefaultBootstrapCommandOptions.UI_STRINGS_PATH),
    val kotlinServerOutputDirectory: Path = Paths.get(DefaultBootstrapCommandOptions.TEMP_DIR),
    val feOutputDirectory: Path = Paths.get(DefaultBootstrapCommandOptions.TEMP_DIR),
    val feUIStringsPackageName: String,
  )

  data class EmailConfig(
    val useUIStrings: Boolean,

    val uiStringsMetadata: Path,

    val inputDirectory: Path,
    val outputDirectory: Path,

    val authToken: String?,

    val ktPackageName: String?,
  )

  data class DartConfig(
    val token: String?,
    val userName: String?
  )


}
