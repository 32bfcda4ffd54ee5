package com.lormedex.eaglegen.generator.helpers.rpcGen

import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.CustomType
import com.lormedex.eaglegen.ast.rpcGen.Enum
import com.lormedex.eaglegen.ast.rpcGen.Type
import java.nio.file.Paths

class TSGenHelper(private val project: RPCProject) {

    internal fun getImportInfoForCustomType(
        type: Type.Custom,
        rpcModule: RPCProject.Module,
        importInfo: MutableList<ImportInfo>,
    ): ImportInfo? {
        // A dotted name refers to a type in another module. The limit of 2 splits only at the
        // first dot, so "a.b.C" gives module "a" and type "b.C".
        if (type.name.contains(".")) {
        // Imports for enums and custom types from different modules
            val result = type.name.split(".", limit = 2)

            val path = Paths.get("..", result.first(), getQualifiedName(result.last(), result.first(), isPascalCaseRequired = false)).toString()

            // Custom types are looked up before enums, so a name matching both is imported as a
            // custom type.
            val customType = project.modules.firstOrNull{ it.name == result.first() }?.customTypes?.firstOrNull{ it.name ==  result.last() }
            if (customType != null) {
                // An import whose path is already in importInfo yields null. This method only
                // reads the list, so the caller must append the returned entry to avoid
                // duplicates.
                return if (importInfo.firstOrNull { it.path == path } == null) {
                    val importedTypes = buildList {
                        add(getQualifiedName(result.last(), result.first(), isPascalCaseRequired = true))

                        add(getQualifiedName(result.last(), result.first(), isPascalCaseRequired = true) + "DTO") // Add "DTO" to the end of the imported class name

                        // Only direct attributes are checked, so an enum nested deeper does not
                        // add the "Enums" import.
                        if (verifyIfEnumExistsInAttributes(customType.attributes)) {
                            add(getQualifiedName(result.last(), result.first(), isPascalCaseRequired = true) + "Enums")
                        }
                    }

                    ImportInfo(path, importedTypes)
                } else null
            } else {

                    // If the module or the enum is missing, control falls through to the final
                    // null.
                    val enum = project.modules.firstOrNull{it.name == result.first()}?.enums?.firstOrNull{it.name == result.last()}
                    if (enum != null) {
                        return if (importInfo.firstOrNull { it.path == path } == null)
                            ImportInfo(path, listOf(getQualifiedName(result.last(), result.first(), isPascalCaseRequired = true)))
                        else null
                    }
            }
        } else {
            val path = Paths.get(".", getQualifiedName(type.name, rpcModule.name, isPascalCaseRequired = false)).toString()

            val customType = rpcModule.customTypes.firstOrNull { it.name == type.name }
            if (customType != null){
                return if (importInfo.firstOrNull { it.path == path } == null) {
                    val importedTypes = buildList {
                        add(getQualifiedName(type.name, rpcModule.name, isPascalCaseRequired = true))

                        add(getQualifiedName(type.name, rpcModule.name, isPascalCaseRequired = true) + "DTO")

                        if (verifyIfEnumExistsInAttributes(customType.attributes)) {
                            add(getQualifiedName(type.name, rpcModule.name, isPascalCaseRequired = true) + "Enums")
                        }
                    }

                    ImportInfo(path, importedTypes)
                } else null

            } else {
                val enum = rpcModule.enums.firstOrNull { it.name == type.name }
                if (enum != null){
                    return if (importInfo.firstOrNull { it.path == path } == null)
                        ImportInfo(path, listOf(getQualifiedName(type.name, rpcModule.name, isPascalCaseRequired = true)))
                    else null

                }
            }
        }
        // Reached when the name matches no custom type or enum.
        return null
    }

    private fun getFlatattributesFromEnum(enum: Enum): List<Attribute> = buildList {
        addAll(enum.cases.flatMap { enumCase -> enumCase.attributes.flatMap { it.getAllNestedAttributes() } })
    }

    // Collects the attribute itself and, recursively, the attributes of the enum (or list of enum) it holds.
    private fun Attribute.getAllNestedAttributes(): List<Attribute> = buildList {
        add(this@getAllNestedAttributes)
        val currentType = this@getAllNestedAttributes.type
        if (currentType is Type.Enum) {
            currentType.cases.allAttributes.forEach { addAll(it.getAllNestedAttributes()) }
        } else if (currentType is Type.List) {
            val elementType = currentType.elementType
            if (elementType is Type.Enum) {
                elementType.cases.allAttributes.forEach { addAll(it.getAllNestedAttributes()) }
            }
        }
    }

    /**
     * Checks case attributes only one level deep.
     */
    fun verifyIfEnumExistsInEnum(enum: Enum): Boolean =
        enum.cases.flatMap(Enum.EnumCase::attributes).any { it.type is Type.Enum }

    fun verifyIfEnumExistsInAttributes(attributes: List<Attribute>): Boolean =
        attributes.any { it.type is Type.Enum }

    fun verifyIfEnumExistsInTypeEnumCases(cases: List<Enum.EnumCase>): Boolean =
        cases.any { enumCase -> enumCase.attributes.any { it.type is Type.Enum } }

    fun verifyIfEnumExistsInTypeEnum(type: Type.Enum): Boolean =
        type.cases.any { enumCase -> enumCase.attributes.any { it.type is Type.Enum } }
}
