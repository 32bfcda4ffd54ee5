/*
 * Reads one comment-service metadata file into a CommentServiceProject, after checking its file
 * name, using the shared YAML mapper and the common Jackson exception handler.
 */
package com.lormedex.eaglegen.parser

import com.fasterxml.jackson.module.kotlin.readValue
import com.lormedex.eaglegen.ast.CommentServiceProject
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.parser.exception.FileNotFoundException
import com.lormedex.eaglegen.parser.jackson.executeWithJacksonExceptionHandler
import java.io.FileReader
import java.nio.file.Path

const val COMMENT_SERVICE_METADATA_FILE_NAME = "comment-service.yml"

class CommentServiceParser(
	private val metadataFilePath: Path
) {

	fun execute(): CommentServiceProject {
		val file = metadataFilePath.toFile()
		// Only the final file name is compared, so any parent directory is accepted; a wrong name
		// fails before the file is read.
		if (file.name != COMMENT_SERVICE_METADATA_FILE_NAME) {
			throw FileNotFoundException(
				location = FileLocation(metadataFilePath),
				message = "Incorrect file name found. File name should be $COMMENT_SERVICE_METADATA_FILE_NAME"
			)
		}
		return FileReader(file).use {
			executeWithJacksonExceptionHandler {
				// The target type is inferred from the function's return type.
				BaseParser.mapper.readValue(file)
			}
		}
	}
}
