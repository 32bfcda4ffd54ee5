/*
 * Validates the privilege names declared in a Privilege definition: each must be in
 * SCREAMING_SNAKE_CASE, and no name may appear twice. The case check runs over every name before
 * duplicates are looked for, and the first violation throws with the file path as its location.
 */
package com.lormedex.eaglegen.validator.rpcGen

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.helpers.isScreamingSnakeCase
import com.lormedex.eaglegen.ast.rpcGen.Privilege
import com.lormedex.eaglegen.validator.rpcGen.exceptions.DuplicateValueException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.InvalidCaseException
import com.lormedex.eaglegen.validator.rpcGen.helper.ValidationHelper

class PrivilegeValidator {
    fun Privilege.validatePrivileges() {
        this.privileges.forEach { privilege ->
            if (!privilege.isScreamingSnakeCase()) {
                throw InvalidCaseException(
                    "Privilege: $privilege is not in UPPER_SNAKE_CASE.",
                    FileLocation(filePath)
                )
            }
        }

        // with(ValidationHelper) brings the helper's extension into scope; a null result means no
        // duplicates were found.
        val duplicates = with(ValidationHelper) { privileges.findDuplicatesOrNull() }
        if (duplicates != null) {
            throw DuplicateValueException(
                "Found duplicate privileges: ${duplicates.joinToString()}",
                FileLocation(filePath)
            )
        }
    }
}
