/*
 * Validates the configuration section of the file-service project and throws, tagged with the file
 * location, at the first rule broken. validateMetadata checks that buckets is non-empty and that
 * fileTypes is non-empty. It then checks that each entry has an extension-style name and a
 * non-null, well-ranged fileSize, and finally that no two entries share a name. Name and size
 * rules go through FileTypeMetadataValidator, which receives lambdas that build the
 * configuration-specific exceptions.
 */
package com.lormedex.eaglegen.validator.fileService

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.FileServiceProject
import com.lormedex.eaglegen.validator.exceptions.ConfigurationException
import com.lormedex.eaglegen.validator.fileService.exception.InvalidAttributeValueException
import com.lormedex.eaglegen.validator.fileService.exception.InvalidValueInListException

class ConfigurationValidator(
    private val fileServiceFileLocation: FileLocation
) {
    private val fileTypeMetadataValidator = FileTypeMetadataValidator()

    /**
     * This is a member extension, called with the validator as receiver, e.g.
     * with(configurationValidator) { config.validateMetadata() }. Bucket checks run before
     * file-type checks.
     */
    fun FileServiceProject.Configuration.validateMetadata() {
        validateBucketMetadata(buckets)
        validateFileTypeMetadata(fileTypes)
    }

    private fun validateBucketMetadata(buckets: List<String>) {
        // Only emptiness is checked here; bucket names get no format or duplicate check.
        // AssetValidator matches asset buckets against them by exact string.
        if (buckets.isEmpty()) {
            throw ConfigurationException(
                fileServiceFileLocation,
                """
                    |Empty list found for attribute `buckets`.
                    |Attribute `buckets` should contain at least one bucket key name to facilitate file upload/download operations.   
                    """
            )
        }
    }

    /**
     * The order decides which error the user sees: emptiness first, then each entry in list order,
     * then duplicates. A list holding both a malformed name and a duplicate therefore reports the
     * malformed name.
     */
    private fun validateFileTypeMetadata(fileTypes: List<FileServiceProject.FileTypeMetadata>) {
        with(fileTypeMetadataValidator) { fileTypes.validateEmptyList {
            ConfigurationException(
                fileServiceFileLocation,
                """
                            |Empty list found for attribute `configuration.fileTypes`.
                            |Attribute `configuration.fileTypes` should contain metadata about the file types that will be used in the project for upload/download operations.
                            """
            )
        } }
        for (fileType in fileTypes) {
            validateMetadata(fileType)
        }
        // This check runs last, so duplicates are reported only once every entry is individually
        // valid. For [PDF, CSV, PDF], this is the check that fails.
        with(fileTypeMetadataValidator) { fileTypes.validateDuplicateName {
            InvalidAttributeValueException(
                fileServiceFileLocation,
                """
                            |Duplicate values found for attribute `configuration.fileTypes.name`.
                            |Duplicate values are not allowed for attribute `configuration.fileTypes.name`.
                            """
            )
        } }
    }

    private fun validateMetadata(fileType: FileServiceProject.FileTypeMetadata) {
        with(fileTypeMetadataValidator) { fileType.name.validateEnumExtensionName {
            InvalidValueInListException(
                fileServiceFileLocation,
                """
                            |Invalid value ${fileType.name} found for attribute `name` in `configuration.fileTypes`.
                            |Attribute `name` in `fileTypes` should contain only uppercase characters that denote the file extension, e.g.: PDF, JPEG, PNG, CSV, MKV, MP4 etc.
                            """)
        } }

        // Unlike for assets, fileSize is mandatory here, and a null fileSize is rejected by this
        // check.
        with(fileTypeMetadataValidator) { fileType.fileSize.validateFileSizeIsNull {
            InvalidAttributeValueException(
                fileServiceFileLocation,
                """
                            |Null value found for attribute `fileSize` in `configuration.fileTypes`. 
                            |Attribute `fileSize` in `configuration.fileTypes` should not be null.
                            """)
        } }

        // The safe call unwraps the nullable fileSize for the range checks. As their messages
        // state, the two lambdas cover a size below 0 and a maxSize not greater than minSize.
        fileType.fileSize?.let { fileSize ->
            with(fileTypeMetadataValidator) { fileSize.validateFileSizeMetadata(
                invalidFileSizeValueFoundLessThanMinValueExceptionGenerator = {
                    InvalidAttributeValueException(
                        fileServiceFileLocation, """
                            |Invalid range value was provided for the attribute `fileSize` in ${fileType.name} for `configuration.fileTypes`.
                            |File size values should not be less than 0.
                            """
                    )
                },
                invalidFileSizeRangeFoundExceptionGenerator = {
                    InvalidAttributeValueException(fileServiceFileLocation, """
                            |Invalid range provided for attribute `fileSize` in ${fileType.name} for `configuration.fileTypes`.
                            |Value for attribute `maxSize` should be greater than the value for attribute `minSize`.
                            """
                    )
                },
            ) }
        }
    }
}
