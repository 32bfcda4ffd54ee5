package com.lormedex.eaglegen.parser

import com.fasterxml.jackson.core.type.TypeReference
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.FileServiceProject
import com.lormedex.eaglegen.parser.exception.FileNotFoundException
import com.lormedex.eaglegen.parser.jackson.executeWithJacksonExceptionHandler
import java.io.FileReader
import java.nio.file.Path

// Expected name of the file service metadata file
const val FILE_SERVICE_METADATA_FILE_NAME = "file-service.yml"

/**
 * Parser to parse the given file-service.yml file
 * and return the file metadata as [FileServiceProject]
 *
 * @property metadataFilePath the metadata (file-service.yml) file path
 * as the input to the file service parser
 * @throws FileNotFoundException when the given file name is not file-service.yml
 */
class FileServiceParser(private val metadataFilePath: Path) {
    /**
     * The name check happens before any read, so a misnamed file is rejected even if its content
     * is valid.
     */
    fun execute(): FileServiceProject {

        val metadataFile = metadataFilePath.toFile()

        // Only the exact name is accepted; a different case or a .yaml extension is rejected.
        if (metadataFile.name != FILE_SERVICE_METADATA_FILE_NAME) {
            throw FileNotFoundException(
                FileLocation(metadataFilePath),
                "Incorrect file name found. File name should be $FILE_SERVICE_METADATA_FILE_NAME"
            )
        }

        // The use statement handles closing the stream once done.
        return FileReader(metadataFile).use {
            // Jackson parse failures are routed through the shared handler rather than escaping
            // raw.
            executeWithJacksonExceptionHandler {
                BaseParser.mapper.readValue(metadataFile, object : TypeReference<FileServiceProject>() {})
            }
        }
    }
}
