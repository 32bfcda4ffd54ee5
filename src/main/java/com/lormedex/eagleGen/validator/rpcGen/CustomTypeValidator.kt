package com.lormedex.eaglegen.validator.rpcGen

import com.lormedex.eagleGen.common.rpcGen.RPCGenFileType
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.helpers.isKebabCase
import com.lormedex.eaglegen.ast.helpers.isPascalCase
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.CustomType
import com.lormedex.eaglegen.validator.rpcGen.exceptions.DuplicateValueException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.EntityNotFoundException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.IdentityMismatchException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.InvalidCaseException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.UnexpectedValueException
import com.lormedex.eaglegen.validator.rpcGen.helper.ValidationHelper

import java.nio.file.Path

import kotlin.io.path.name
import kotlin.io.path.nameWithoutExtension

import net.pearx.kasechange.toKebabCase

/**
 * Validates the structural integrity and naming conventions of CustomType instances.
 * Also includes validation for the custom type identity (name/filename/case).
 */
class CustomTypeValidator(private val attributeValidator: AttributeValidator) {

    /**
     * Validates the custom type's name and attributes.
     *
     * Also ensures the name does not conflict with restricted RPC keywords (case-insensitive).
     */
    fun CustomType.validateType() {
        // The case is checked before the file name, so a non-PascalCase name is reported as a case
        // error instead of a file-name mismatch.
        if (!name.isPascalCase()) {
            throw InvalidCaseException(
                "Type name: $name is not in PascalCase.",
                FileLocation(filePath),
            )
        }

        validateFileName(filePath, name)

        // The name is lowercased before the lookup, so "Foo" and "FOO" are treated alike, provided
        // the map keys are stored in lowercase.
        if (restrictedCustomTypeNames.containsKey(name.lowercase())) {
            throw UnexpectedValueException(
                "Restricted keyword: $name used as name of a custom type",
                FileLocation(filePath),
            )
        }

        validateCustomTypeAttributes(attributes, filePath)
    }

    /**
     * Validates the file name conventions and corresponds to Type name.
     *
     * @param filePath The path to the custom type file.
     * @param typeName The name of the custom type, to match against the file name.
     *
     * @throws InvalidCaseException if the file name is not kebab-case.
     * @throws IdentityMismatchException if the filename does not correspond to the Type name.
     */
    private fun validateFileName(filePath: Path, typeName: String) {
        val fileName = filePath.nameWithoutExtension
        if (!fileName.isKebabCase()) {
            throw InvalidCaseException(
                "File name: $fileName is not in kebab-case.",
                FileLocation(filePath),
            )
        }

        // The whole file name with the type-file suffix removed must equal the kebab-case type
        // name. For example, type UserIdentity must live in user-identity followed by that suffix.
        if (filePath.name.removeSuffix(RPCGenFileType.TYPE.value) != typeName.toKebabCase()) {
            throw IdentityMismatchException(
                "Type name: $typeName does not match file name: $fileName.",
                FileLocation(filePath),
            )
        }
    }

    /**
     * Validates the attributes of the custom type.
     *
     * @param attributes The attributes to validate.
     * @param filePath The path to the custom type file.
     */
    private fun validateCustomTypeAttributes(attributes: List<Attribute>, filePath: Path) {
        // A type with no attributes is rejected before the duplicate and per-attribute checks run.
        if (attributes.isEmpty()) {
            throw EntityNotFoundException(
                "Type does not contain any attributes.",
                FileLocation(filePath),
            )
        }

        // Duplicates are found by name alone, and all repeated names are listed in a single error.
        // Per-attribute validation runs only once the names are unique.
        with(ValidationHelper) { attributes.map { attr -> attr.name }.findDuplicatesOrNull() }?.let { duplicates ->
            throw DuplicateValueException(
                "Found duplicate attributes: ${duplicates.joinToString()}",
                FileLocation(filePath),
            )
        }

        with(attributeValidator) { attributes.validateAttributes(filePath) }
    }

}
