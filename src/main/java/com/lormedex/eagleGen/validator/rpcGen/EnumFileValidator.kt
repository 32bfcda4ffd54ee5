/*
 * Checks one parsed enum against naming rules and then its cases, throwing on the first problem
 * found. validateEnum is an extension used inside with(validator). It checks the enum name, then
 * the file name through validateFileName, then hands the cases to the shared AttributeValidator,
 * so a naming error is reported before any case error.
 */
package com.lormedex.eaglegen.validator.rpcGen

import com.lormedex.eagleGen.common.rpcGen.RPCGenFileType
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.helpers.isKebabCase
import com.lormedex.eaglegen.ast.helpers.isPascalCase
import com.lormedex.eaglegen.ast.rpcGen.Enum
import com.lormedex.eaglegen.validator.rpcGen.exceptions.IdentityMismatchException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.InvalidCaseException
import java.nio.file.Path
import kotlin.io.path.name
import kotlin.io.path.nameWithoutExtension
import net.pearx.kasechange.toKebabCase

class EnumFileValidator(
    private val attributeValidator: AttributeValidator
) {
    fun Enum.validateEnum() {
        if (!this.name.isPascalCase()) throw InvalidCaseException(
            "Enum name: ${this.name} is not in PascalCase.", FileLocation(this.filePath)
        )

        validateFileName(this.filePath, this.name)

        with(attributeValidator) { cases.validateEnumCases(name, filePath) }
    }

    private fun validateFileName(filePath: Path, enumName: String) {
        // Kebab case is checked on the name without its last extension, separately from the suffix
        // match below.
        val fileName = filePath.nameWithoutExtension

        if (!fileName.isKebabCase()) throw InvalidCaseException(
            "File name: ${fileName} is not in kebab-case.", FileLocation(filePath)
        )

        // The full file name minus the enum file-type suffix must equal the kebab-case form of the
        // enum name. For example, enum OrderStatus needs a file named order-status followed by
        // that suffix.
        if (filePath.name.removeSuffix(RPCGenFileType.ENUM.value) != enumName.toKebabCase()) {
            throw IdentityMismatchException(
                "Enum name: $enumName does not match file name: ${fileName}.", FileLocation(filePath)
            )
        }
    }
}
