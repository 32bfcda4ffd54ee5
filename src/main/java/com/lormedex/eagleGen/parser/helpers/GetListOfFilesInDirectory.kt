package com.lormedex.eaglegen.parser.helpers

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.parser.exception.FileNotFoundException
import java.io.File
import java.nio.file.Path

/**
 * Finds all files contained in the given directory
 *
 * @param inputDirectory
 *
 * @return Array of File
 *
 * @throws FileNotFoundException If no files found in the given directory
 */
internal fun getListOfFilesInDirectory(inputDirectory: Path): Array<File> {
    // listFiles returns null when the path is not a directory or cannot be read; an empty
    // directory yields an empty array, not this exception.
    return inputDirectory.toFile().listFiles()
            ?: throw FileNotFoundException(
                    FileLocation(inputDirectory),
                    "No files found in the given input directory."
            )
}
