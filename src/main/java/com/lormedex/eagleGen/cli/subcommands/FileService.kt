/*
 * Defines a Clikt subcommand that parses a file-service YAML metadata file and stores the parsed
 * project in a context map obtained through findOrSetObject. It then validates that metadata.
 * Parsing must come first, because validation reads the project back from the context. Both steps
 * run inside executeWithExceptionHandling, so an exception in either stops the remaining steps,
 * including the success message.
 */
package com.lormedex.eaglegen.cli.subcommands

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.fileServiceProject
import com.lormedex.eaglegen.cli.helpers.inputFileRequired
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.parser.FileServiceParser
import com.lormedex.eaglegen.validator.FileServiceValidator

import java.nio.file.Path

class FileService : CliktCommand() {
    /**
     * Reuses a map set on an enclosing Clikt context or creates an empty one, so the parsed
     * project can be shared with other commands using the same context.
     */
    private val context by findOrSetObject { mutableMapOf<String, Any>() }

    /**
     * Required option, so the command cannot run without an input file path.
     */
    private val inputFileServicePath: Path by
        option("-i", "--input", help = "Path to the file containing metadata information for the file-service command. File name should be: file-service.yml").inputFileRequired()

    /**
     * provides short help content for the file-service command
     * @param context of type [Context]
     * @return a string containing help content.
     */
    override fun help(context: Context): String {
        return "Generates boilerplate code for file upload and download functionality."
    }

    override fun run() {
        executeWithExceptionHandling {
            echo(MordantTheme.info("Input file path: $inputFileServicePath"))
            echo(MordantTheme.mute("Parsing this file ..."))

            // The parsed project is written to the shared context before validation runs.
            context.fileServiceProject = FileServiceParser(inputFileServicePath).execute()
            echo(MordantTheme.success("Parsing of file-service.yml was successful. 🎉🎉"))

            echo(MordantTheme.mute("Validating metadata specified in file-service.yaml file ..."))
            // Read back from the context so the validator receives the same instance that was just
            // stored.
            val fileServiceProject = context.fileServiceProject

            // Receives both the file path and the parsed project. If it throws, the success
            // message below is skipped.
            FileServiceValidator(inputFileServicePath, fileServiceProject).validateMetadata()

            echo(MordantTheme.success("Validation for the metadata specified in file-service.yml file was successful. 🎉🎉"))
        }
    }
}
