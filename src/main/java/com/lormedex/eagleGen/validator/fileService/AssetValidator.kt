/*
 * Checks one file-service asset against the project configuration and throws an exception, tagged
 * with the file location, at the first rule the asset breaks. validateMetadata checks the asset
 * name, then its bucket against configuration.buckets, then each allowed file type against
 * configuration.fileTypes, then the upload and download settings. Name and size rules for file
 * types go through a shared FileTypeMetadataValidator, which receives lambdas that build
 * asset-specific exceptions. The flag disableGeneratedAssetPrivilegeValidation switches the
 * privilege rules. When it is true, operations may be absent and must not name a privilege. When
 * it is false, at least one operation is required and each present one needs a
 * screaming-snake-case privilege.
 */
package com.lormedex.eaglegen.validator.fileService

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.FileServiceProject
import com.lormedex.eaglegen.ast.helpers.isPascalCase
import com.lormedex.eaglegen.ast.helpers.isScreamingSnakeCase
import com.lormedex.eaglegen.validator.fileService.exception.InvalidAttributeValueException
import com.lormedex.eaglegen.validator.fileService.exception.InvalidPrivilegeConfigurationException
import com.lormedex.eaglegen.validator.fileService.exception.InvalidValueInListException

/**
 * The single fileServiceFileLocation goes into every exception thrown here, so the asset is
 * identified only by its name in the message text.
 */
class AssetValidator(
    private val fileServiceFileLocation: FileLocation
) {
    private val fileTypeMetadataValidator = FileTypeMetadataValidator()

    /**
     * This is a member extension, so callers need this validator as receiver, e.g.
     * with(assetValidator) { asset.validateMetadata(config) }. Each check throws, so only the
     * first failure surfaces: an asset whose name is not PascalCase never has its bucket checked.
     */
    fun FileServiceProject.Asset.validateMetadata(configMetadata: FileServiceProject.Configuration) {
        validateNamePascalCase(name)
        validateBucketContainsInConfigBucket(bucket, configMetadata, name)
        validateAllowedFileTypesMetadata(allowedFileTypes, configMetadata, name)

        // An asset may have neither upload nor download only when privilege validation is
        // disabled. Otherwise such an asset fails here, before any operation-level check runs.
        if (upload == null && download == null && !configMetadata.disableGeneratedAssetPrivilegeValidation) {
            throw InvalidAttributeValueException(
                fileServiceFileLocation,
                """
                    |No value found for attributes `assets.upload` or `assets.download`.
                    |Either attribute `assets.upload` or `assets.download` should be defined for the specific asset $name when `disableGeneratedAssetPrivilegeValidation` is set to false.
                    """
            )
        }

        // Only the operations that are present get checked. The flag decides whether
        // requiresPrivilege is forbidden or required.
        upload?.validateMetadataInOperationMetadataAttribute(FileOperation.UPLOAD, name, configMetadata.disableGeneratedAssetPrivilegeValidation)
        download?.validateMetadataInOperationMetadataAttribute(FileOperation.DOWNLOAD, name, configMetadata.disableGeneratedAssetPrivilegeValidation)
    }

    private fun validateNamePascalCase(name: String) {
        if (!name.isPascalCase()) {
            throw InvalidAttributeValueException(
                fileServiceFileLocation,
                """
                    |Invalid value $name found for attribute `assets.name`.
                    |Attribute `assets.name` should be in pascal case format. Ex. `name: FeeDeterminationRuleFeeRule`.
                    """
            )
        }
    }

    private fun validateBucketContainsInConfigBucket(bucket: String, config: FileServiceProject.Configuration, assetName: String) {
        // This is an exact, case-sensitive list lookup: with buckets ["docs"], an asset bucket of
        // "Docs" is rejected.
        if (!config.buckets.contains(bucket)) {
            throw InvalidAttributeValueException(
                fileServiceFileLocation,
                """
                    |Invalid value found for attribute `assets.bucket` for the specific asset $assetName.
                    |Value for the attribute `assets.bucket` should be present in the attribute `configuration.buckets` list.     
                    """
            )
        }
    }

    private fun validateAllowedFileTypesMetadata(allowedFileTypes: List<FileServiceProject.FileTypeMetadata>, configMetadata: FileServiceProject.Configuration, assetName: String) {
        // An empty allowedFileTypes list is accepted, whereas an empty configuration.fileTypes
        // list is an error.
        if (allowedFileTypes.isEmpty()) return
        for (fileTypeMetadata in allowedFileTypes) {
            validateMetadata(fileTypeMetadata, configMetadata, assetName)
        }
    }

    /**
     * Applies the same name and size rules as for configuration file types, plus a
     * cross-reference: the name must also appear in configuration.fileTypes. An asset allowing MP4
     * therefore fails if the configuration lists only PDF.
     */
    private fun validateMetadata(fileType: FileServiceProject.FileTypeMetadata, configMetadata: FileServiceProject.Configuration, assetName: String) {
        with(fileTypeMetadataValidator) { fileType.name.validateEnumExtensionName {
            InvalidValueInListException(
                fileServiceFileLocation,
                """
                            |Invalid value ${fileType.name} found for attribute `name` in `assets.allowedFileTypes` for the specific asset $assetName.
                            |Attribute `name` in `allowedFileTypes` should contain only uppercase characters that denote the file extension, e.g.: PDF, JPEG, PNG, CSV, MKV, MP4 etc.
                            """)
        } }

        with(fileTypeMetadataValidator) { fileType.name.validateNameContainsInFileTypeMetadata(configMetadata.fileTypes) {
            InvalidAttributeValueException(
                fileServiceFileLocation,
                """
                            |Value ${fileType.name} for attribute `name` in `assets.allowedFileTypes` does not match with attribute `name` in `configuration.fileTypes` for the specific asset $assetName.
                            |Attribute `name` for `configuration.fileTypes` and `assets.allowedFileTypes` should match.         
                            """)
        } }

        // For an asset, fileSize is optional, and when it is null the range checks are skipped.
        fileType.fileSize?.let { fileSize ->
            with(fileTypeMetadataValidator) { fileSize.validateFileSizeMetadata(
                invalidFileSizeValueFoundLessThanMinValueExceptionGenerator = {
                    InvalidAttributeValueException(
                        fileServiceFileLocation, """
                            |Invalid range value was provided for the attribute `fileSize` in ${fileType.name} for `assets.allowedFileTypes`.
                            |File size values should not be less than 0.
                            """
                    )
                },
                invalidFileSizeRangeFoundExceptionGenerator = {
                    InvalidAttributeValueException(fileServiceFileLocation, """
                            |Invalid range provided for attribute `fileSize` in ${fileType.name} for `assets.allowedFileTypes`.
                            |Value for attribute `maxSize` should be greater than the value for attribute `minSize`.
                            """
                    )
                },
            ) }
        }
    }

    /**
     * Checks one upload or download block: the expiration timeout first, then the privilege rules
     * chosen by the flag.
     */
    private fun FileServiceProject.Asset.OperationMetadata.validateMetadataInOperationMetadataAttribute(
        fileOperation: FileOperation,
        assetName: String,
        disableGeneratedAssetPrivilegeValidation: Boolean,
    ) {
        // A missing timeout is accepted, but a present one must be at least 1, so 0 and -30 fail
        // while 1 passes.
        expirationTimeoutInSeconds?.let { seconds ->
            if (seconds <= 0) {
                throw InvalidAttributeValueException(
                    fileServiceFileLocation,
                    """
                    |Invalid value found for attribute `${fileOperation.operation}.expirationTimeoutInSeconds` for asset: $assetName.
                    |Attribute `${fileOperation.operation}.expirationTimeoutInSeconds` must be defined and greater than 0 seconds.     
                    """
                )
            }
        }

        // With privilege validation disabled, naming a privilege is itself an error. It is raised
        // as InvalidPrivilegeConfigurationException instead of an attribute-value error.
        if (disableGeneratedAssetPrivilegeValidation) {
            if (requiresPrivilege != null) {
                throw InvalidPrivilegeConfigurationException(
                    fileServiceFileLocation,
                    """
                        |Invalid value found for attribute `${fileOperation.operation}.requiresPrivilege` for asset: $assetName.
                        |Attribute `${fileOperation.operation}.requiresPrivilege` should not be defined if `disableGeneratedAssetPrivilegeValidation` is set to true in the configuration.
                        """
                )
            }
        } else {
            // run yields requiresPrivilege or throws, so privilege is a non-null local for the
            // format check below.
            val privilege = run {
                requiresPrivilege ?: throw InvalidAttributeValueException(
                    fileServiceFileLocation,
                    """
                    |No value found for attribute `${fileOperation.operation}.requiresPrivilege` for asset: $assetName.
                    |Attribute `${fileOperation.operation}.requiresPrivilege` must be defined for given asset.
                    """
                )
            }

            // The format rule lives in isScreamingSnakeCase, and UPLOAD_FILE_FDR in the message
            // shows the expected shape.
            if (!privilege.isScreamingSnakeCase()) {
                throw InvalidAttributeValueException(
                    fileServiceFileLocation,
                    """
                            |Invalid value ${requiresPrivilege} found for attribute `${fileOperation.operation}.requiresPrivilege` for asset: $assetName.
                            |Attribute `${fileOperation.operation}.requiresPrivilege` should be in screaming snake case format. Ex. `name: UPLOAD_FILE_FDR`.
                            """
                )
            }
        }
    }
}
