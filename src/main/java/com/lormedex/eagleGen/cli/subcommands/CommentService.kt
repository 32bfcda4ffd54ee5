/*
 * Defines a CLI subcommand that parses the comment-service metadata file into a project, keeps it
 * in a map shared through the Clikt context, and validates that metadata. It echoes styled
 * progress messages between steps. The validator receives the project read back from the shared
 * map, so parsing must finish first.
 */
package com.lormedex.eaglegen.cli.subcommands

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.bootstrap.helpers.DefaultBootstrapCommandOptions
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.commentServiceProject
import com.lormedex.eaglegen.cli.helpers.inputFileWithDefaultPath
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.parser.CommentServiceParser
import com.lormedex.eaglegen.validator.CommentServiceValidator
import java.nio.file.Path
import java.nio.file.Paths

class CommentService : CliktCommand() {
    private val context by findOrSetObject { mutableMapOf<String, Any?>() }
    override fun help(context: Context) = "Generates boilerplate code for comment service"
    /**
     * When -i/--input is omitted, the path defaults to
     * DefaultBootstrapCommandOptions.COMMENT_SERVICE_INPUT_FILE. The same path is passed to both
     * the parser and the validator.
     */
    private val inputCommentServicePath: Path by
        option(
            "-i",
            "--input",
            help = "Input directory containing comment-service metadata file. File name should be \"comment-service.yml\""
        ).inputFileWithDefaultPath(Paths.get(DefaultBootstrapCommandOptions.COMMENT_SERVICE_INPUT_FILE))

    override fun run() {
        executeWithExceptionHandling {
            echo(MordantTheme.info("Input file path: $inputCommentServicePath"))

            echo(MordantTheme.mute("Parsing this file ..."))
            // Stores the parsed project in the shared map through the commentServiceProject
            // helper, and the validation step below reads it from there.
            context.commentServiceProject = CommentServiceParser(inputCommentServicePath).execute()
            echo(MordantTheme.success("Comment-service data successfully parsed 🎉🎉"))

            echo(MordantTheme.mute("Validating metadata specified in comment-service.yml file ..."))
            CommentServiceValidator(
                inputCommentServicePath, context.commentServiceProject
            ).validateMetadata()
            echo(MordantTheme.success("Comment-service data successfully validated 🎉🎉"))
        }
    }
}
