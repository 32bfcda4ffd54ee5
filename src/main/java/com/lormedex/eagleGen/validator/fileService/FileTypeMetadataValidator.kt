/*
 * Checks file type metadata with extension functions that throw whatever exception the caller's
 * lambda builds, so the caller chooses its type and message. Being class members, they can only be
 * called with a validator in scope, and validateFileSizeIsNull must run before
 * validateFileSizeMetadata, which takes a non-null size.
 */
package com.lormedex.eaglegen.validator.fileService

import com.lormedex.eaglegen.ast.FileServiceProject
import com.lormedex.eaglegen.validator.exceptions.EagleValidatorException

const val MIN_VALUE_ZERO = 0L

class FileTypeMetadataValidator(

) {


    fun List<FileServiceProject.FileTypeMetadata>.validateEmptyList(invalidEmptyListFoundExceptionGenerator: () -> EagleValidatorException) {
        if (this.isEmpty()) throw invalidEmptyListFoundExceptionGenerator()
    }

    // Enum extension names may not contain any lowercase letter.
    fun String.validateEnumExtensionName(invalidEnumNameFoundExceptionGenerator: () -> EagleValidatorException) {
        // Characters that are not letters pass, so PDF_2 is accepted, while Pdf fails at d; a
        // letter with no case also fails, because it is not uppercase.
        if (this.any { it.isLetter() && !it.isUpperCase() }) throw invalidEnumNameFoundExceptionGenerator()
    }

    fun FileServiceProject.FileTypeMetadata.FileSize?.validateFileSizeIsNull(
        invalidNullObjectFoundExceptionGenerator: () -> EagleValidatorException
    ) {
        if (this == null){
            throw invalidNullObjectFoundExceptionGenerator()
        }
    }
    fun FileServiceProject.FileTypeMetadata.FileSize.validateFileSizeMetadata(
        invalidFileSizeValueFoundLessThanMinValueExceptionGenerator: () -> EagleValidatorException,
        invalidFileSizeRangeFoundExceptionGenerator: () -> EagleValidatorException
    ) {
        // Sign is checked before order, so min -1 with max -5 raises the value error, and min 10
        // with max 5 raises the range error.
        if (this.minSize < MIN_VALUE_ZERO || this.maxSize < MIN_VALUE_ZERO) {
            throw invalidFileSizeValueFoundLessThanMinValueExceptionGenerator()
        } else if (this.minSize > this.maxSize) {
            throw invalidFileSizeRangeFoundExceptionGenerator()
        }
    }

    fun List<FileServiceProject.FileTypeMetadata>.validateDuplicateName(invalidDuplicateNameFoundInListExceptionGenerator: () -> EagleValidatorException) {
        // distinctBy keeps one entry per name, so any repeated name makes the count smaller than
        // the list size.
        if (this.distinctBy { it.name }.size != this.size) throw invalidDuplicateNameFoundInListExceptionGenerator()
    }

    fun String.validateNameContainsInFileTypeMetadata(fileTypeMetadata: List<FileServiceProject.FileTypeMetadata>, nameNotFoundInListExceptionGenerator: () -> EagleValidatorException):FileServiceProject.FileTypeMetadata {
        // Returns the first match, which is the only match once validateDuplicateName has passed.
        return fileTypeMetadata.firstOrNull { it.name == this }
            ?: throw nameNotFoundInListExceptionGenerator()
    }

}
