/*
 * Validates a parsed error type and its list of RPC errors, throwing on the first rule broken.
 * validate checks the type name and then calls validateRPCErrors. That method is public and works
 * on any list of RPC.Error, using the given path in reported locations. Codes go through three
 * passes in order: case, duplicates, then each error's attributes through the shared
 * AttributeValidator.
 */
package com.lormedex.eaglegen.validator.rpcGen

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.helpers.isPascalCase
import com.lormedex.eaglegen.ast.helpers.isScreamingSnakeCase
import com.lormedex.eaglegen.ast.rpcGen.ErrorType
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.validator.rpcGen.exceptions.DuplicateValueException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.InvalidCaseException
import com.lormedex.eaglegen.validator.rpcGen.helper.ValidationHelper
import java.nio.file.Path

class ErrorTypeValidator(
    private val attributeValidator: AttributeValidator
) {
    fun ErrorType.validate() {
        if (!this.name.isPascalCase()) {
            throw InvalidCaseException("Error name: ${this.name} is not in PascalCase.", FileLocation(this.filePath))
        }
        // Runs after the PascalCase check, so it only rejects names that both helpers accept.
        if (this.name.isScreamingSnakeCase()) {
            throw InvalidCaseException(
                "Error name: ${this.name} is in screaming case." +
                    " To avoid confusion with local error codes, please make sure it is not in screaming case.",
                FileLocation(this.filePath)
            )
        }
        this.errors.validateRPCErrors(this.filePath)
    }

    fun List<RPC.Error>.validateRPCErrors(filePath: Path) {
        val errorCodes: List<String> = this.map { it.code }

        // All badly cased codes are collected first, so one exception lists every one of them. An
        // empty error list passes all three passes.
        val invalidCodes = errorCodes.filter { !it.isScreamingSnakeCase() }
        if (invalidCodes.isNotEmpty()) {
            throw InvalidCaseException(
                """
                        |Found invalid error code(s): ${invalidCodes.joinToString()}. 
                        |All error codes must be in UPPER_SNAKE_CASE.""", FileLocation(filePath)
            )
        }
        // findDuplicatesOrNull yields null when every code is unique, so run and its throw execute
        // only when duplicates exist.
        with(ValidationHelper) { errorCodes.findDuplicatesOrNull() }?.run {
            throw DuplicateValueException("Found duplicate error codes: ${this.joinToString()}", FileLocation(filePath))
        }

        forEach {
            with(attributeValidator) { it.attributes.validateAttributes(filePath = filePath) }
        }
    }
}
