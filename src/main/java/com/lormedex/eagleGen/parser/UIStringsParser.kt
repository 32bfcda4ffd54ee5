package com.lormedex.eaglegen.parser

import com.fasterxml.jackson.core.type.TypeReference
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.UIStringsProject
import com.lormedex.eaglegen.ast.uiStrings.UIString
import com.lormedex.eaglegen.parser.exception.FileNotFoundException
import com.lormedex.eaglegen.parser.helpers.getListOfFilesInDirectory
import com.lormedex.eaglegen.parser.jackson.executeWithJacksonExceptionHandler
import com.lormedex.eaglegen.parser.uiStrings.exception.IllegalFileException
import java.io.File
import java.io.FileReader
import java.nio.file.Path

// Name of the configuration file expected in the UI strings directory
const val CONFIGURATION_FILE_NAME = "configuration.yml"

/**
 * Parser to parse the project files from the given directory
 *
 * @property inputDirectory the parent level directory
 * of the project files
 */
class UIStringsParser(private val inputDirectory: Path) {

    /**
     * Executes the process parse UI String File Project
     *
     * 1. Find all the files in the directory [inputDirectory] <br>
     * 2. Pick the valid configuration file ([CONFIGURATION_FILE_NAME]) and parse the configuration <br>
     * 3. Call the parser over all the other files ([parseUIStringsProject]) and returning the rest of the ast <br>
     * 4. Return the compiled version of the [UIStringsProject]
     */
    fun execute(): UIStringsProject {
        val files = getListOfFilesInDirectory(inputDirectory)

        // Matched by exact name; if several entries match, the first listed one is used.
        val configurationFile = files.firstOrNull { it.name == CONFIGURATION_FILE_NAME }
            ?: throw FileNotFoundException(
                FileLocation(inputDirectory),
                "Configuration file: $CONFIGURATION_FILE_NAME not found."
            )

        val configuration = executeWithJacksonExceptionHandler {
            BaseParser.mapper.readValue(configurationFile, object : TypeReference<UIStringsProject.Configuration>() {})
        }

        // Every other entry counts as a UI strings file, whatever its extension, and
        // subdirectories are still included here.
        val uiStringsFiles = files.filter { it.name != CONFIGURATION_FILE_NAME }

        return parseUIStringsProject(uiStringsFiles, configuration)
    }

    private fun parseUIStringsProject(
        uiStringsFiles: List<File>,
        configurationDetails: UIStringsProject.Configuration
    ): UIStringsProject {

        // A directory holding only the configuration file is rejected.
        if (uiStringsFiles.isEmpty()) throw FileNotFoundException(
            FileLocation(inputDirectory),
            "The project does not contain any files to parse."
        )

        // A single subdirectory or unparseable file aborts the whole project.
        val uiStringFiles = uiStringsFiles.map { parseYMLFile(it) }

        return UIStringsProject(configuration = configurationDetails, uiStringFiles = uiStringFiles)
    }

    private fun parseYMLFile(file: File): UIStringsProject.UIStringMetadata =
        if (file.isFile) {

            // The use statement handles closing the stream once done.
            val parsedList = FileReader(file).use {
                executeWithJacksonExceptionHandler {
                    BaseParser.mapper.readValue(file, object : TypeReference<List<UIString>>() {})
                }
            }

            // The path is kept because consumers key files by the name before its first dot.
            UIStringsProject.UIStringMetadata(file.toPath(), parsedList)
        } else {
            // Nested directories are not supported.
            throw IllegalFileException(
                location = FileLocation(file.toPath()),
                message = "Nested directory found in given UI Strings Project Directory."
            )
        }
}
