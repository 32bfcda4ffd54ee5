/*
 * Validates a parsed RPC project and throws on the first failing check it makes. For each module,
 * validate checks the module's imports and then runs the module validator. After that, the auth
 * module is checked only when needed. Finally, every module must share one root package. The
 * attribute, module and auth validators are built once per instance from the same project.
 */
package com.lormedex.eaglegen.validator

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.ast.rpcGen.RPCPackage
import com.lormedex.eaglegen.validator.rpcGen.AttributeValidator
import com.lormedex.eaglegen.validator.rpcGen.AuthModuleValidator
import com.lormedex.eaglegen.validator.rpcGen.ModuleValidator
import com.lormedex.eaglegen.validator.rpcGen.exceptions.EntityNotFoundException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.UnexpectedValueException
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.name

class RPCProjectValidator(
        private val inputDirectory: Path,
        private val rpcProject: RPCProject
) {

	private val attributeValidator = AttributeValidator(rpcProject.modules)
	private val moduleValidator = ModuleValidator(attributeValidator, rpcProject.modules)
	private val authModuleValidator = AuthModuleValidator(inputDirectory, rpcProject)

	fun validate() {
		rpcProject.modules.forEach { module ->
			validateImportsExist(module.rpcPackage, rpcProject.modules.map { it.name })
			// The module validator runs only after this module's imports resolve.
			with(moduleValidator) { module.validateRPCModule() }
		}
		// The auth module is validated only when at least one RPC in any module requires
		// CLIENT_TO_SERVER authentication.
		val clientToServerRPCIsAvailable = rpcProject.modules.flatMap { it.rpcs }.any { it.requiresAuthentication == RPC.Authentication.CLIENT_TO_SERVER }
		if (clientToServerRPCIsAvailable) {
			authModuleValidator.validateAuthModule()
		}
		validateRootPackageName(rpcProject)
	}

	private fun validateRootPackageName(rpcProject: RPCProject) {
		// The root is the package name without its last dot segment, so "a.b.users" gives "a.b",
		// and a name with no dot stays whole. first() throws if there are no modules.
		val rootPackageName = rpcProject.modules.first().rpcPackage.packageName.substringBeforeLast('.')
		// Every module is compared with the first module, so the message names the first module's
		// root even if that module is the odd one out.
		val allSame = rpcProject.modules.map { it.rpcPackage.packageName.substringBeforeLast('.') }.all { it == rootPackageName }

		if (!allSame) {
			throw UnexpectedValueException(
				message = """
                |Root package name for all modules is not same as $rootPackageName.
                |The package name should ideally be: <rootPackageName>.<moduleName>
                """,
				location = FileLocation(rpcProject.modules.first().rpcPackage.filePath)
			)
		}
	}

	private fun validateImportsExist(rpcPackage: RPCPackage, moduleNames: List<String>) {
		/*
		* If import is not found or if package.yml file is not found in the directory, it must be invalid
		* */
		rpcPackage.imports.forEach { importedModulePath ->
			val resolvedPathForImportedModule = rpcPackage.filePath.parent.resolve(importedModulePath).normalize()

			// The import passes only if it is an existing directory and its last path segment
			// equals some module name.
			if (!Files.exists(resolvedPathForImportedModule) || !Files.isDirectory(resolvedPathForImportedModule) || !moduleNames.contains(resolvedPathForImportedModule.name)) {
				throw EntityNotFoundException(
					"Unexpected import. Either the module does not exist, or package.yml is not found in directory: $resolvedPathForImportedModule.",
					FileLocation(rpcPackage.filePath)
				)
			}
		}
	}
}
