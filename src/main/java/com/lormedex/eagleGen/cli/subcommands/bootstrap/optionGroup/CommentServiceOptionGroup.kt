/*
 * Collects the comment service command-line options and packs them into one
 * ProjectConfig.CommentServiceConfig, the group's only public member. The input path falls back to
 * DefaultBootstrapCommandOptions.COMMENT_SERVICE_INPUT_FILE, and the React and file-service
 * package names fall back to fixed names.
 */
package com.lormedex.eaglegen.cli.subcommands.bootstrap.optionGroup

import com.github.ajalt.clikt.parameters.groups.OptionGroup
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.bootstrap.ProjectConfig
import com.lormedex.eaglegen.bootstrap.helpers.DefaultBootstrapCommandOptions
import com.lormedex.eaglegen.cli.helpers.inputFileWithDefaultPath
import java.nio.file.Path

class CommentServiceOptionGroup : OptionGroup("Comment Service Configuration:") {
    private val inputCommentServicePath by
        option("--comment-service-input", help = "Input file containing Comment Service metadata")
            .inputFileWithDefaultPath(defaultPath = Path.of(DefaultBootstrapCommandOptions.COMMENT_SERVICE_INPUT_FILE))

    /**
     * No default is set, so this is a nullable String and reaches the config as null when the flag
     * is absent.
     */
    private val ktPackageName by option(
        "--comment-service-kt-package-name",
        help =
            "Kotlin package name under which Comment Service generated code should be published",
    )

    private val tsRPCPackageName by option(
        "--comment-service-ts-rpc-package-name",
        help = "TS package name for the generated RPCs",
    )

    private val reactPackageName by option(
        "--comment-service-react-package-name",
        help = "Package name under which comment-service react package should be generated",
    )
        .default("@eagle-gen/comment-service")

    private val tsFileServicePackageName by option(
        "--comment-service-ts-file-service-package-name",
        help = "Package name for the generated typescript package for File Service",
    )
        .default("@eagle-gen/file-service")

    /**
     * Built lazily so the option delegates are read on first access, which must come after Clikt
     * has parsed the arguments; values are passed positionally in constructor order.
     */
    val commentServiceConfig by lazy {
        ProjectConfig.CommentServiceConfig(
            inputCommentServicePath,
            ktPackageName,
            tsRPCPackageName,
            reactPackageName,
            tsFileServicePackageName,
        )
    }
}
