/*
 * Validates one RPC module at a time by running each of its parts through a dedicated validator,
 * all built here around the single AttributeValidator passed in. validateRPCModule first records
 * the module in shared companion state. It then checks the module name and package, then enums,
 * error types, custom types and RPCs in that order. Last, it checks that every privilege an RPC
 * requires is declared. Any broken rule throws, so later checks do not run for that module. The
 * full module list is forwarded to RPC validation.
 */
package com.lormedex.eaglegen.validator.rpcGen

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.helpers.isKebabCase
import com.lormedex.eaglegen.validator.rpcGen.exceptions.IdentityMismatchException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.InvalidCaseException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.UnexpectedValueException
import java.nio.file.Path

class ModuleValidator(
    attributeValidator: AttributeValidator,
    private val rpcModules: List<RPCProject.Module>
) {
    /**
     * Shared across all ModuleValidator instances. Reading it before any validateRPCModule call
     * throws, because it is lateinit.
     */
    companion object {
        // Module currently being validated.
        lateinit var currentRPCModule: RPCProject.Module
    }

    private val packageValidator = PackageValidator()
    private val privilegeValidator = PrivilegeValidator()
    private val errorTypeValidator = ErrorTypeValidator(attributeValidator = attributeValidator)
    /**
     * Gets the same ErrorTypeValidator instance used for the module's own error types.
     */
    private val rpcValidator = RPCValidator(
        attributeValidator = attributeValidator,
        errorTypeValidator = errorTypeValidator
    )
    private val customTypeValidator = CustomTypeValidator(attributeValidator = attributeValidator)
    private val enumValidator = EnumFileValidator(attributeValidator = attributeValidator)

    fun RPCProject.Module.validateRPCModule() {
        // Assigned first, so anything reading currentRPCModule during the nested checks below sees
        // this module.
        currentRPCModule = this
        if (!this.name.isKebabCase()) throw InvalidCaseException("RPC module name: ${this.name} is not in kebab-case.",
            FileLocation(this.dirPath))

        with(packageValidator) { rpcPackage.validatePackage(this@validateRPCModule) }

        // The package is validated before this comparison, so a malformed package is reported
        // ahead of a name mismatch.
        if (this.name != rpcPackage.name) {
            throw IdentityMismatchException(
                "Name in package: ${this.rpcPackage.name} does not match its module name: ${this.name}.",
                FileLocation(this.dirPath)
            )
        }

        this.privilege?.let { with(privilegeValidator) { it.validatePrivileges() } }
        this.enums.forEach { with(enumValidator) { it.validateEnum() } }
        this.errorTypes.forEach { with(errorTypeValidator) { it.validate() } }
        this.customTypes.forEach { with(customTypeValidator) { it.validateType() } }
        this.rpcs.forEach { with(rpcValidator) { it.validateRPC(rpcPackage.imports, this@ModuleValidator.rpcModules) } }

        // Runs only after every RPC has passed validateRPC. The available list is null when the
        // module has no privilege section.
        this.rpcs.forEach {
            this@ModuleValidator.validatePrivilegesExist(
                it.requiresPrivileges,
                this.privilege?.privileges,
                it.name,
                it.filePath
            )
        }
    }

    private fun validatePrivilegesExist(
        requiredPrivileges: List<String>,
        availablePrivileges: List<String>?,
        rpcName: String,
        filePath: Path
    ) {
        // An RPC needing no privileges passes even when the module defines none. Otherwise each
        // required name must appear in the list: requiring [ADMIN] against [ADMIN, USER] passes,
        // while requiring [ROOT] throws naming ROOT.
        if (requiredPrivileges.isEmpty()) return

        if (availablePrivileges == null) throw UnexpectedValueException(
            "Please add privileges.yml to define the privileges.", FileLocation(filePath)
        )

        requiredPrivileges.forEach {
            if (!availablePrivileges.contains(it)) throw UnexpectedValueException(
                "Privilege: $it was not found in privileges.yml for RPC: $rpcName.", FileLocation(filePath)
            )
        }
    }
}
