package com.lormedex.eaglegen.generator.helpers.rpcGen

import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.helpers.isScreamingSnakeCase
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.ast.rpcGen.Type
import com.lormedex.eaglegen.generator.helpers.StringHelper
import java.nio.file.Paths

/**
 * Builds the list of import information for the custom types and error types used by an RPC.
 */
class TSGenHelper(private val project: RPCProject) {

    fun getImportInfoForAllImportedTypesForRPC(
        rpc: RPC,
        rpcModule: RPCProject.Module
    ): List<ImportInfo> {
        // to get the list of all attributes, including nested ones, used in an RPC

        val attributes: MutableList<Attribute> = mutableListOf()
        attributes.addAll(rpc.request.flatMap { getAllNestedAttributes(it) })
        attributes.addAll(rpc.response.flatMap { getAllNestedAttributes(it) })
        attributes.addAll(rpc.errors.flatMap { it.attributes.flatMap { refAttribute -> getAllNestedAttributes(refAttribute) } })

        val result = mutableListOf<ImportInfo>()

        // Custom type imports come before error imports in the result.
        result.addAll(getImportInfoListForCustomType(attributes, rpcModule))
        result.addAll(getImportInfoListForError(rpc.errors, rpcModule))

        return result.toList()
    }

    fun getImportInfoListForCustomType(attributes: List<Attribute>, rpcModule: RPCProject.Module): List<ImportInfo> {
        val list = mutableListOf<ImportInfo>()

        for (attribute in attributes) {
            val type = attribute.type
            if (type is Type.Custom) {
                getImportInfoForCustomType(type, rpcModule, list)?.let { list.add(it) }
            } else if (type is Type.List) {
                val subType = type.elementType
                if (subType is Type.Custom) {
                    getImportInfoForCustomType(subType, rpcModule, list)?.let { list.add(it) }
                }
            }
        }

        return list.toList()
    }

    internal fun getImportInfoListForError(errors: List<RPC.Error>, rpcModule: RPCProject.Module): List<ImportInfo> {
        val importInfoList = mutableListOf<ImportInfo>()

        for (error in errors) {
            val result = error.code.split(".")
            // A one-part code in SCREAMING_SNAKE_CASE matches neither branch, so it adds no
            // import.
            if (result.size != 1 && result.last().isScreamingSnakeCase()) {
                val errorFilePath: String
                val errorFileLocation: String
                val moduleName: String

                // more than two parts: the error is declared in another module
                // otherwise: the error is declared in the current module
                if (result.size > 2) { // another module
                    errorFilePath =
                        Paths.get("..", result[0], "${getQualifiedName(result[1], result[0], false)}Error").toString()
                    errorFileLocation = "${result[0]}.${result[1]}"
                    moduleName = result[0]
                } else { // current module
                    errorFilePath = Paths.get(".", "${getQualifiedName(result[0], rpcModule.name, false)}Error").toString()
                    errorFileLocation = result[0]
                    moduleName = rpcModule.name
                }

                // Only one ImportInfo is kept per error file. The first error that reaches a file
                // collects every listed error for it.
                if (importInfoList.firstOrNull { it.path == errorFilePath } == null) {
                    // This is a substring match on the full code, not a match on the leading
                    // segments.
                    val selectedErrorList = errors.filter { it.code.contains(errorFileLocation) }

                    if (selectedErrorList.isNotEmpty()) {
                        val importEntity = mutableListOf<String>()
                        selectedErrorList.forEach {
                            val code = it.code.split(".")
                            // The last two segments are the error type and the code. The import
                            // name is the qualified type name followed by the PascalCase code.
                            importEntity.add("${getQualifiedName(code[code.size - 2], moduleName, true)}${StringHelper.pascalCase(code[code.size - 1])}")
                        }
                        importEntity.add("${getQualifiedName(result[result.size - 2], moduleName, true)}Enum")

                        importInfoList.add(
                            ImportInfo(
                                errorFilePath,
                                importEntity.toList()
                            )
                        )
                    }
                }
            } else if (!result.last().isScreamingSnakeCase()) {
                val errorFilePath: String
                val moduleName = if (result.size > 1) {
                    result[0]
                } else {
                    rpcModule.name
                }

                if (result.size > 1) {
                    errorFilePath = Paths.get("..", result[0], "${getQualifiedName(result[1], result[0], false)}Error").toString()
                } else {
                    errorFilePath = Paths.get(".", "${getQualifiedName(result[0], rpcModule.name, false)}Error").toString()
                }

                if (importInfoList.firstOrNull { it.path == errorFilePath } == null) {
                    // Throws if the module or the error type is not declared in the project.
                    val errorsOfType =
                        project.modules.firstOrNull { it.name == moduleName }
                            ?.errorTypes?.firstOrNull { it.name == result[result.size - 1] }?.errors
                            ?: throw IllegalStateException("Error type isn't found for error: $error")

                    if (errorsOfType.isNotEmpty()) {
                        val importEntity = mutableListOf<String>()
                        errorsOfType.forEach {
                            importEntity.add("${getQualifiedName(result[result.size - 1], moduleName, true)}${StringHelper.pascalCase(it.code)}")
                        }
                        // The Enum import always comes after the member imports.
                        importEntity.add("${getQualifiedName(result[result.size - 1], moduleName, true)}Enum")

                        importInfoList.add(
                            ImportInfo(
                                errorFilePath,
                                importEntity.toList()
                            )
                        )
                    }
                }
            }
        }

        return importInfoList.toList()
    }
}
