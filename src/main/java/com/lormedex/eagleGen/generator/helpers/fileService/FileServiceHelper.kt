/*
 * Resolves the size setting for a file type. It uses the value set on the metadata itself, and
 * otherwise takes it from the project configuration's file type with the same name.
 */
package com.lormedex.eaglegen.generator.helpers.fileService

import com.lormedex.eaglegen.ast.FileServiceProject
import com.lormedex.eaglegen.ast.FileServiceProject.FileTypeMetadata
import com.lormedex.eaglegen.ast.FileServiceProject.FileTypeMetadata.FileSize

class FileServiceHelper(private val fileServiceProject: FileServiceProject) {
    fun getFileSize(fileTypeMetadata: FileTypeMetadata): FileSize {
        return with(fileTypeMetadata) {
            // The first configured type with a matching name wins. If neither source has a size,
            // error() throws IllegalStateException naming the type.
            fileSize ?: fileServiceProject.configuration.fileTypes.firstOrNull { it.name == name }?.fileSize
                ?: error("File size cannot be null for fileType: $name.")
        }
    }
}
