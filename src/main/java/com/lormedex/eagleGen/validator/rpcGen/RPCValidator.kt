/*
 * Validates one parsed RPC definition and throws a located exception at the first rule it breaks.
 * It checks the case of the RPC name and file name, that the two names match, the RPC's error
 * references, its request and response attributes, and whether privileges fit its authentication
 * mode. `validateRPC` is an extension used inside a `with` scope on this validator. It first
 * stores the imports, file path and modules in fields that the private helpers read, so it must
 * run before any of them. Imported errors are resolved against module error types, local ones go
 * to `ErrorTypeValidator`, and all resolved codes are then checked together for duplicates.
 */
package com.lormedex.eaglegen.validator.rpcGen

import com.lormedex.eagleGen.common.rpcGen.RPCGenFileType
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.helpers.isCamelCase
import com.lormedex.eaglegen.ast.helpers.isKebabCase
import com.lormedex.eaglegen.ast.helpers.isPascalCase
import com.lormedex.eaglegen.ast.helpers.isScreamingSnakeCase
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.validator.rpcGen.exceptions.DuplicateValueException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.EntityNotFoundException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.IdentityMismatchException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.InvalidCaseException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.UnexpectedValueException
import com.lormedex.eaglegen.validator.rpcGen.helper.ValidationHelper
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.io.path.name
import kotlin.io.path.nameWithoutExtension
import net.pearx.kasechange.toKebabCase

class RPCValidator(
    private val attributeValidator: AttributeValidator,
    private val errorTypeValidator: ErrorTypeValidator,
) {
    /**
     * State for a single validation, overwritten on each `validateRPC` call; reading these before
     * the first call throws `UninitializedPropertyAccessException`.
     */
    private lateinit var moduleImports: List<String>
    private lateinit var rpcFilePath: Path
    private lateinit var rpcModules: List<RPCProject.Module>

    /**
     * Checks run in order and stop at the first exception, so a bad RPC name hides any later error
     * or attribute problems.
     */
    fun RPC.validateRPC(
        imports: List<String>,
        modules: List<RPCProject.Module>,
    ) {
        moduleImports = imports
        rpcFilePath = filePath
        rpcModules = modules

        if (!name.isPascalCase()) {
            throw InvalidCaseException(
                message = "RPC name: $name is not in PascalCase.",
                location = FileLocation(filePath)
            )
        }
        validateFileName(filePath, name)
        validateRPCErrors(errors, filePath)
        with(attributeValidator) { request.validateAttributes(filePath) }
        with(attributeValidator) { response.validateAttributes(filePath) }

        // Privileges are allowed only with `CLIENT_TO_SERVER` authentication; any other mode with
        // a non-empty privilege list is rejected.
        if (requiresAuthentication != RPC.Authentication.CLIENT_TO_SERVER &&
            requiresPrivileges.isNotEmpty()
        ) {
            throw UnexpectedValueException(
                message = "RPC $name: Priviliges can be specified only if requiresAuthentication is ${RPC.Authentication.CLIENT_TO_SERVER}",
                location = FileLocation(filePath)
            )
        }
    }

    /**
     * Collects every error code the RPC can produce so duplicates across imported and local errors
     * can be detected. Imported errors are resolved by which of `module` and `subError` are
     * present.
     */
    private fun validateRPCErrors(
        rpcErrors: List<RPC.Error>,
        filePath: Path
    ) {
        val nonImportedRPCErrors = mutableListOf<RPC.Error>()
        val allErrorCodes = mutableListOf<RPC.Error>()
        rpcErrors.forEach {
            when (val type = it.errorType) {
                is RPC.ErrorType.Imported -> {
                    validateImportedErrorCases(type, filePath)
                    val module = type.module
                    val subError = type.subError
                    when {
                        // A bare type name takes every code of that type from the current module.
                        module == null && subError == null -> {
                            allErrorCodes.addAll(
                                validateErrorTypeWithGivenCodeExistsReturningErrorCodes(errorTypeName = type.name)
                            )
                        }
                        // A module with no sub error takes every code of the type from that
                        // imported module.
                        module != null && subError == null -> {
                            val namespacedModule = verifyModuleIsImportedAndFetch(module)
                            allErrorCodes.addAll(
                                validateErrorTypeWithGivenCodeExistsReturningErrorCodes(
                                    type.name,
                                    rpcModule = namespacedModule
                                )
                            )
                        }
                        // A sub error with no module takes only that one code from the type in the
                        // current module.
                        module == null && subError != null -> {
                            allErrorCodes.addAll(
                                validateErrorTypeWithGivenCodeExistsReturningErrorCodes(
                                    type.name,
                                    errorCode = subError,
                                )
                            )
                        }
                        else -> {
                            // With both set, the module, type and code are parsed from the error's
                            // `code` string rather than from the type's fields.
                            allErrorCodes.addAll(
                                validateImportedModuleErrorTypeErrorCode(it)
                            )
                        }
                    }
                }
                RPC.ErrorType.Local -> {
                    nonImportedRPCErrors.add(it)
                }
            }
        }
        // Local errors are added after the imported ones, so the duplicate check below covers both
        // kinds.
        allErrorCodes.addAll(nonImportedRPCErrors)
        with(errorTypeValidator) { nonImportedRPCErrors.validateRPCErrors(filePath) }
        // A non-null result is treated as the list of codes that occur more than once, for example
        // a local code that also comes from an imported type.
        val duplicatedErrorCodesInRPC = with(ValidationHelper) { allErrorCodes.map { it.code }.findDuplicatesOrNull() }
        if (duplicatedErrorCodesInRPC != null) {
            throw DuplicateValueException(
                message = "Found duplicate error codes: ${duplicatedErrorCodesInRPC.joinToString()}.",
                location = FileLocation(rpcFilePath)
            )
        }
    }

    /**
     * Case rules: type names use PascalCase, modules use camelCase and sub errors use
     * SCREAMING_SNAKE_CASE.
     */
    private fun validateImportedErrorCases(
        type: RPC.ErrorType.Imported,
        filePath: Path
    ) {
        if (!type.name.isPascalCase()) {
            throw InvalidCaseException(
                message = "Imported error type name: ${type.name} is not in PascalCase.",
                location = FileLocation(filePath)
            )
        }

        type.module?.let {
            if (!it.isCamelCase()) {
                throw InvalidCaseException(
                    message = "Imported module name: $it is not in camelCase.",
                    location = FileLocation(filePath)
                )
            }
        }

        type.subError?.let {
            if (!it.isScreamingSnakeCase()) {
                throw InvalidCaseException(
                    message = "Imported sub error name: $it is not in SCREAMING_SNAKE_CASE.",
                    location = FileLocation(filePath)
                )
            }
        }
    }

    // The code is split as <module>.<ErrorType>.<CODE>.
    private fun validateImportedModuleErrorTypeErrorCode(rpcError: RPC.Error): List<RPC.Error> {
        // For "auth.LoginError.BAD_TOKEN" this gives module "auth", type "LoginError" (between the
        // first and last dot) and code "BAD_TOKEN".
        val namespacedModuleString = rpcError.code.substringBefore('.')
        val errorTypeName = rpcError.code.substringBeforeLast('.').substringAfter('.')
        val errorCode = rpcError.code.substringAfterLast('.')
        val namespacedModule = verifyModuleIsImportedAndFetch(namespacedModuleString)
        return validateErrorTypeWithGivenCodeExistsReturningErrorCodes(errorTypeName, errorCode, namespacedModule)
    }

    /**
     * An import counts when the last path segment equals the kebab-case module name, e.g. import
     * "../shared/user-auth" matches module "userAuth". The module must also be present in
     * `rpcModules` under that kebab-case name.
     */
    private fun verifyModuleIsImportedAndFetch(moduleName: String): RPCProject.Module {
        val importedNames = moduleImports.map { moduleImport -> Paths.get(moduleImport).fileName.toString() }
        if (!importedNames.contains(moduleName.toKebabCase())) {
            throw EntityNotFoundException(
                message = "Missing import for module: $moduleName",
                location = FileLocation(rpcFilePath)
            )
        }
        // Passing the import check does not ensure that the module was loaded, so a missing entry
        // here throws a separate error.
        return rpcModules.firstOrNull { it.name == moduleName.toKebabCase() } ?: run {
            throw EntityNotFoundException(
                message = "Unable to find module: ${moduleName.toKebabCase()}.",
                location = FileLocation(rpcFilePath),
            )
        }
    }

    /**
     * `rpcModule` defaults to `ModuleValidator.currentRPCModule`, read at call time. If
     * `errorCode` is null, all errors of the type are returned; otherwise only the matching one
     * is, and a missing type or code throws.
     */
    private fun validateErrorTypeWithGivenCodeExistsReturningErrorCodes(
        errorTypeName: String,
        errorCode: String? = null,
        rpcModule: RPCProject.Module = ModuleValidator.currentRPCModule,
    ): List<RPC.Error> {
        val errorType = rpcModule.errorTypes.find { it.name == errorTypeName }
            ?: throw EntityNotFoundException(
                message = "Error type: $errorTypeName is missing in module: ${rpcModule.name}.",
                location = FileLocation(rpcFilePath),
            )
        return if (errorCode != null) {
            val error = errorType.errors.find { it.code == errorCode }
                ?: throw EntityNotFoundException(
                    message = "Error code: $errorCode is missing in error type: ${errorType.name}.",
                    location = FileLocation(rpcFilePath),
                )
            listOf(error)
        } else {
            errorType.errors
        }
    }

    private fun validateFileName(
        filePath: Path,
        rpcName: String
    ) {
        // `nameWithoutExtension` drops everything after the last dot, and only that stem must be
        // kebab-case.
        val fileName = filePath.nameWithoutExtension
        if (!fileName.isKebabCase()) {
            throw InvalidCaseException(
                message = "File name: $fileName is not in kebab-case.",
                location = FileLocation(filePath)
            )
        }
        // The RPC file suffix is removed from the full name and whitespace is stripped from both
        // sides before comparing. For example, RPC "GetUser" becomes "get-user", which must equal
        // the file name with the suffix removed.
        val fileNameWithoutExtension = filePath.name.removeSuffix(RPCGenFileType.RPC.value)
        val sanitizedRpcFileName = fileNameWithoutExtension.replace("\\s+".toRegex(), "")
        val sanitizedRpcName = rpcName.toKebabCase().replace("\\s+".toRegex(), "")
        if (sanitizedRpcFileName != sanitizedRpcName) {
            throw IdentityMismatchException(
                message = "RPC name: $rpcName does not match its file name: ${fileName}.",
                location = FileLocation(filePath)
            )
        }
    }
}
