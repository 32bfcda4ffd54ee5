/*
 * Checks an RPC package definition against the module that uses it: the package name must be
 * kebab-case, its Kotlin package name must pass the package-case check, and every import must name
 * a module that some type in the module refers to. Attribute types and error types from custom
 * types, enums, error types and RPCs are scanned for qualified names, and the prefixes found are
 * compared with the import list. Each failure throws with the package's file path as its location.
 */
package com.lormedex.eaglegen.validator.rpcGen

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.helpers.isKebabCase
import com.lormedex.eaglegen.ast.helpers.isKtPackageCase
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.ast.rpcGen.RPCPackage
import com.lormedex.eaglegen.ast.rpcGen.Type
import com.lormedex.eaglegen.validator.rpcGen.exceptions.InvalidCaseException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.UnusedImportException

import net.pearx.kasechange.toCamelCase

class PackageValidator {
    fun RPCPackage.validatePackage(module: RPCProject.Module) {
        // The checks run in order and the first failure throws, so the import check is reached
        // only when both names are valid.
        if (!this.name.isKebabCase()) {
            throw InvalidCaseException("Name in package: $name is not in kebab-case.", FileLocation(filePath))
        }

        if (!this.packageName.isKtPackageCase()) {
            throw InvalidCaseException(
                message = "Package name: $packageName is not valid. It should follow reverse domain name notation.",
                location = FileLocation(filePath)
            )
        }

        validateIfPackageIsUsedInModule(this.imports, module)
    }

    private fun RPCPackage.validateIfPackageIsUsedInModule(imports: List<String>, module: RPCProject.Module) {
        // Collect all attributes from different sections
        val attributes = mutableSetOf<Attribute>().apply {
            addAll(module.customTypes.flatMap { it.attributes })
            addAll(module.enums.flatMap { it.cases }.flatMap { it.attributes })
            addAll(module.errorTypes.flatMap { it.errors }.flatMap { it.attributes })
            addAll(module.rpcs.flatMap { it.request })
            addAll(module.rpcs.flatMap { it.response })
            addAll(module.rpcs.flatMap { it.errors }.flatMap { it.attributes })

            // Inside apply, this is the set being filled, so the call walks the attributes
            // gathered above and adds whatever it returns.
            addAll(getAllTypesRecursively(this))
        }

        val importedModuleNames = mutableSetOf<String>()

        // Add module names from attributes
        attributes.forEach {
            importedModuleNames.addAll(getImportedModuleName(it.type))
        }

        // Add module names from error types
        module.rpcs.flatMap { it.errors }.map { it.errorType }.forEach { errorType ->
            when (errorType) {
                is RPC.ErrorType.Imported -> {
                    // An imported error type with a null module adds nothing, and local error
                    // types refer to no module.
                    errorType.module?.let {
                        importedModuleNames.add(it)
                    }
                }
                is RPC.ErrorType.Local -> {
                }

            }
        }

        // An import such as "shared/user-profile" is cut to its last segment and camel-cased to
        // "userProfile". Any name found in the module's types is then removed, and whatever
        // remains is unused.
        val unusedImports = imports.map { importStr -> importStr.substringAfterLast("/").toCamelCase() }
            .minus(importedModuleNames)

        if (unusedImports.isNotEmpty()) {
            throw UnusedImportException(
                message = "The following imports are not used in the ${module.name} module: ${unusedImports.joinToString()}",
                location = FileLocation(filePath)
            )
        }
    }

    private fun getImportedModuleName(type: Type): Set<String> {
        val set = mutableSetOf<String>()

        when (type) {
            is Type.Custom -> {
                // A qualified name like "userProfile.Address" yields "userProfile", and "a.b.C"
                // yields "a.b"; unqualified names add nothing.
                if (type.name.contains('.')) {
                    set.add(type.name.substringBeforeLast('.'))
                }
            }
            is Type.Enum -> {
                // Enum cases are searched through their attribute types, and lists through their
                // element type, so references nested at any depth are found.
                type.cases.forEach {
                    it.attributes.forEach { attribute ->
                        set.addAll(getImportedModuleName(attribute.type))
                    }
                }
            }
            is Type.List -> {
                set.addAll(getImportedModuleName(type.elementType))
            }
            else -> {
                // other types don't add modules
            }
        }
        return set
    }

    /**
     * Follows only enum-typed attributes, recursing into the attributes of each enum case.
     */
    private fun getAllTypesRecursively(attributes: Set<Attribute>): Set<Attribute> {
        val set = mutableSetOf<Attribute>()
        attributes.forEach { attribute ->
            val type = attribute.type
            when (type) {
                is Type.Enum -> {
                    val enumAttributes = type.cases.flatMap {
                        it.attributes
                    }.toSet()
                    val nestedAttributes = getAllTypesRecursively(enumAttributes)
                    set.addAll(nestedAttributes)
                }
                else -> Unit
            }
        }
        return set.toSet()
    }
}
