/*
 * Models a file service project as Jackson reads it: a configuration of buckets and file types,
 * and assets that each name a bucket, their allowed file types and optional upload and download
 * settings.
 */
package com.lormedex.eaglegen.ast

import com.fasterxml.jackson.annotation.JsonSetter
import com.fasterxml.jackson.annotation.Nulls

data class FileServiceProject(
    val configuration: Configuration,
    val assets: List<Asset>
) {
    data class Configuration(
        @JsonSetter(contentNulls = Nulls.FAIL) val buckets: List<String>,
        @JsonSetter(contentNulls = Nulls.FAIL) val fileTypes: List<FileTypeMetadata>,
        val disableGeneratedAssetPrivilegeValidation: Boolean = false
    )

    data class Asset(
        val name: String,
        val bucket: String,
        @JsonSetter(contentNulls = Nulls.FAIL) val allowedFileTypes: List<FileTypeMetadata> = emptyList(),
        val upload: OperationMetadata?,
        val download: OperationMetadata?
    ) {
        data class OperationMetadata(
            val expirationTimeoutInSeconds: Long? = null,
            val requiresPrivilege: String? = null
        )
    }

    data class FileTypeMetadata(
        val name: String,
        val fileSize: FileSize?
    ) {
        data class FileSize(
            val minSize: Long,
            val maxSize: Long
        )
    }
}
