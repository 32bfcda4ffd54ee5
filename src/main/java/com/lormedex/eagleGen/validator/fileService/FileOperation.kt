/*
 * Supplies the upload/download prefix for attribute paths in validation messages.
 */
package com.lormedex.eaglegen.validator.fileService

internal enum class FileOperation(val operation: String) {
    UPLOAD("upload"),
    DOWNLOAD("download")
}
