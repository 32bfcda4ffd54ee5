/*
 * Validates a CRUD module. Its folder name must be kebab-case, and then each of its CRUD files is
 * handed to a FileValidator for metadata checks.
 */
package com.lormedex.eaglegen.validator.crud

import com.lormedex.eaglegen.ast.CRUDProject
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.helpers.isKebabCase
import com.lormedex.eaglegen.validator.crud.exceptions.InvalidMetadataSyntaxException

class ModuleValidator {

    private val fileValidator = FileValidator()

    fun CRUDProject.Module.validateModule() {
        if (!this.path.name.isKebabCase()) {
            throw InvalidMetadataSyntaxException(
                FileLocation(this.path.toPath()),
                "Invalid module name ${this.path.name}. Module name should be in kebab-case. Ex. `crud-folder`.",
            )
        }

        // with brings fileValidator into scope so that its member extension validateCRUDMetadata
        // can be called. The name check above runs before any file is examined.
        this.crudFiles.forEach { crudMeta ->
            with(fileValidator) {
                crudMeta.validateCRUDMetadata()
            }
        }
    }

}
