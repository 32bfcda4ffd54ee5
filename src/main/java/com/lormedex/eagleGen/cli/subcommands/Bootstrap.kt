/*
 * Parses the bootstrap command line into a ProjectConfig, shares it with subcommands and the Koin
 * container, and runs the full generation pipeline when no subcommand is named. Clikt fills the
 * option and group delegates before calling run(). run() then builds the config, writes it into a
 * context map shared through findOrSetObject, registers it as a Koin singleton, and only then
 * checks for a subcommand. Because invokeWithoutSubcommand is set, run() also executes when a
 * subcommand follows, so that subcommand can read the stored config.
 */
package com.lormedex.eaglegen.cli.subcommands

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.output.MordantHelpFormatter
import com.github.ajalt.clikt.parameters.groups.cooccurring
import com.github.ajalt.clikt.parameters.groups.provideDelegate
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.flag
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.bootstrap.EagleConfig
import com.lormedex.eaglegen.bootstrap.ProjectConfig
import com.lormedex.eaglegen.bootstrap.commands.BootstrapRunner
import com.lormedex.eaglegen.bootstrap.commands.BuildFE
import com.lormedex.eaglegen.bootstrap.commands.BuildWS
import com.lormedex.eaglegen.bootstrap.commands.GenerateEagleCommand
import com.lormedex.eaglegen.bootstrap.commands.RPCKTGen
import com.lormedex.eaglegen.bootstrap.commands.RPCPostmanGen
import com.lormedex.eaglegen.bootstrap.commands.RPCTSGen
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.bootstrapProjectConfig
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.subcommands.bootstrap.optionGroup.CommentServiceOptionGroup
import com.lormedex.eaglegen.cli.subcommands.bootstrap.optionGroup.DartConfigOptionGroup
import com.lormedex.eaglegen.cli.subcommands.bootstrap.optionGroup.DirectoryConfigOptionGroup
import com.lormedex.eaglegen.cli.subcommands.bootstrap.optionGroup.EagleConfigOptionGroup
import com.lormedex.eaglegen.cli.subcommands.bootstrap.optionGroup.EmailConfigOptionGroup
import com.lormedex.eaglegen.cli.subcommands.bootstrap.optionGroup.FileServiceConfigOptionGroup
import com.lormedex.eaglegen.cli.subcommands.bootstrap.optionGroup.UIStringsConfigOptionGroup
import org.koin.core.context.startKoin
import org.koin.dsl.module

class Bootstrap : CliktCommand() {
  /**
   * Makes Clikt call run() whether or not a subcommand is given; with a subcommand, this run()
   * executes first, so the config is stored before the child runs.
   */
  override val invokeWithoutSubcommand = true

  /**
   * The first command in the tree to ask for a map of this type creates it and stores it in the
   * Clikt context, and later lookups of the same type get that same instance; this is how the
   * config reaches subcommands.
   */
  private val context: MutableMap<String, Any> by
  findOrSetObject { mutableMapOf<String, Any>() }
  private val fePackageName: String? by
  option("--fe-package-name", help = "Name of the FE Project.")
  private val packageName: String? by
  option("--package-name", help = "Package group to use in generated code and RPC files. Ex: com.example.test")
  private val runCRUDGenerator: Boolean by
  option("--crud", help = "Run Eagle-Gen CRUD generation.").flag()
  private val runUIStringGenerator: Boolean by
  option("--ui-strings", help = "Run Eagle-Gen UIString generation.").flag()
  private val runFileServiceGenerator: Boolean by
  option("--file-service", help = "Run Eagle-Gen File Service generation.").flag()
  private val runEmailGenerator: Boolean by
  option("--email", help = "Run Email artifacts generation.").flag()
  private val runCommentServiceGenerator: Boolean by
  option("--comment-service", help = "Run Eagle-Gen Comment Service generation.").flag()
  /**
   * When the option is absent the value is fe-boilerplate, so unlike fePackageName this is never
   * null.
   */
  private val tsBoilerplatePackageName: String by
  option("--boilerplate-package-name", help = "Override the name of the TS boilerplate package name.")
    .default("fe-boilerplate")
  /**
   * Defaults to GitHub when not given, and the string is passed through to the config unchanged as
   * the publisher.
   */
  private val publish: String by
  option("--publish", help = "Publish generated package").default("GitHub")
  private val githubRepo: String? by
  option("--github-repo", help = "GitHub repo of the project used to publish to GitHub packages. Ex: Acme/Orion")
  private val projectName: String? by
  option("--project", help = "RPC root project name.")
  /**
   * cooccurring makes this null when none of the group's options appear; if any appear, Clikt
   * enforces the group's required options. run() substitutes a default EagleConfig for null.
   */
  private val eagleConfigOptionGroup: EagleConfigOptionGroup? by
  EagleConfigOptionGroup().cooccurring()
  /**
   * The groups from here on are not cooccurring, so each delegate is non-null and supplies its
   * config object even when none of its options are given.
   */
  private val directoryConfigOptionGroup: DirectoryConfigOptionGroup by
  DirectoryConfigOptionGroup()
  private val uiStringsConfigOptionGroup: UIStringsConfigOptionGroup by
  UIStringsConfigOptionGroup()
  private val fileServiceConfigOptionGroup: FileServiceConfigOptionGroup by
  FileServiceConfigOptionGroup()
  private val emailConfigOptionGroup: EmailConfigOptionGroup by
  EmailConfigOptionGroup()
  private val commentServiceConfigOptionGroup: CommentServiceOptionGroup by
  CommentServiceOptionGroup()
  private val dartConfigOptionGroup: DartConfigOptionGroup by
  DartConfigOptionGroup()

  // RPC Gen config
  private val useEagleRPCGen: Boolean by
  option("--use-eagle-rpc-gen", help = "Use new RPC-Gen.").flag()

  override fun help(context: Context) = "Run Bootstrap."

  /**
   * Installs a help formatter that prints option defaults and marks required options.
   */
  init {
    context {
      helpFormatter = { MordantHelpFormatter(it, showDefaultValues = true, showRequiredTag = true) }
    }
  }

  override fun run() {
    val config = eagleConfigOptionGroup?.eagleConfig ?: EagleConfig()
    val directoryConfig = directoryConfigOptionGroup.directoryConfig
    val uiStringsConfig = uiStringsConfigOptionGroup.uiStringsConfig
    val fileServiceConfig = fileServiceConfigOptionGroup.fileServiceConfig
    val emailConfig = emailConfigOptionGroup.emailConfig
    val commentServiceConfig = commentServiceConfigOptionGroup.commentServiceConfig
    val dartConfig = dartConfigOptionGroup.dartConfig

    // Subcommands read the config from this shared map, so it must be stored here, before any
    // subcommand executes; fePackageName is passed positionally as the first constructor argument.
    context.bootstrapProjectConfig =
      ProjectConfig(
        fePackageName,
        packageName = packageName,
        runCrudGenerator = runCRUDGenerator,
        runUIStringGenerator = runUIStringGenerator,
        runFileServiceGenerator = runFileServiceGenerator,
        runEmailGenerator = runEmailGenerator,
        runCommentServiceGenerator = runCommentServiceGenerator,
        fileServiceConfig = fileServiceConfig,
        commentServiceConfig = commentServiceConfig,
        uiStringsConfig = uiStringsConfig,
        emailConfig = emailConfig,
        tsBoilerplatePackageName = tsBoilerplatePackageName,
        eagleConfig = config,
        directoryConfig = directoryConfig,
        publisher = publish,
        githubRepo = githubRepo,
        projectName = projectName,
        useEagleRPCGen = useEagleRPCGen,
        dartConfig = dartConfig,
      )

    // Starts the Koin container with a single module that holds only the project config.
    startKoin {
      modules(
        listOf(
          module(createdAtStart = false) {
            // With createdAtStart false, the lambda runs only when the singleton is first
            // requested, and it reads whatever config the map holds at that moment, normally the
            // one stored just above.
            single { this@Bootstrap.context.bootstrapProjectConfig }
          },
        ),
      )
    }

    // The pipeline runs only for a bare bootstrap; when a subcommand is named, this command only
    // prepares the config and the subcommand does the work.
    if (currentContext.invokedSubcommand == null) {
      echo(MordantTheme.mute("Executing bootstrap..."))
      executeWithExceptionHandling {
        // Commands are added in this order: Eagle generation for the TS_KT platform, Kotlin RPC,
        // the WS build, TS RPC, the FE build, then Postman RPC output.
        BootstrapRunner.bootstrapRunner {
          addCommand(GenerateEagleCommand(GenerateEagleCommand.Platform.TS_KT))
          addCommand(RPCKTGen())
          addCommand(BuildWS())
          addCommand(RPCTSGen())
          addCommand(BuildFE())
          addCommand(RPCPostmanGen())
        }
      }
    }
  }
}
