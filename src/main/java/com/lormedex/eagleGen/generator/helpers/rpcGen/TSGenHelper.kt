package com.lormedex.eaglegen.generator.helpers.rpcGen

import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.CustomType
import com.lormedex.eaglegen.ast.rpcGen.Enum
import com.lormedex.eaglegen.ast.rpcGen.ErrorType
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.ast.rpcGen.Type
import com.lormedex.eaglegen.generator.helpers.StringHelper

class TSGenHelper(project: RPCProject) {

    private val project: RPCProject = project
    private val rpcProjectHelper = RPCProjectHelper(project)
    private val mapTypeNameCaseNameToBoolean: MutableMap<String, Boolean> = mutableMapOf()


    /**
     * This counts exact names across RPCs, custom types, enums and error types of every module. A
     * name declared twice in the same module also counts as 2.
     */
    val mapOfNameToNoOfTimesRepeated: Map<String, Int> = getMapOfNameToNoOfTimesRepeated(project = project)

    private val List<Enum.EnumCase>.allAttributes: List<Attribute>
        get() {
            // Only the attributes listed on each case are collected here; their nested attributes
            // are not expanded.
            val enumAttributes = this.flatMap {
                it.attributes
            }
            return enumAttributes
        }

    private fun getMapOfNameToNoOfTimesRepeated(project: RPCProject): Map<String, Int> {
        val listOfAllNames = mutableListOf<String>()
        project.modules.forEach { module ->
            val rpcNames = module.rpcs.map {
                it.name
            }
            listOfAllNames.addAll(rpcNames)
            val customTypeNames = module.customTypes.map {
                it.name
            }
            listOfAllNames.addAll(customTypeNames)
            val enumNames = module.enums.map {
                it.name
            }
            listOfAllNames.addAll(enumNames)
            val errorTypeNames = module.errorTypes.map {
                it.name
            }
            listOfAllNames.addAll(errorTypeNames)
        }
        return listOfAllNames.groupingBy { it }.eachCount()
    }


    /**
     * The lookup uses the camelCase form of the name, and the result is one more than the stored
     * count. A name stored 2 times gives 3, and an absent name gives 1.
     */
    private fun getNoOfTimesRepeated(mapOfNameToNoOfTimesRepeated: Map<String, Int>, name: String): Int {
        return if (mapOfNameToNoOfTimesRepeated.containsKey(StringHelper.camelCase(name))) {
            val integer: Int = mapOfNameToNoOfTimesRepeated[StringHelper.camelCase(name)] ?: throw IllegalStateException("The key exists so the value cannot be null")
            integer + 1
        } else {
            1
        }
    }

    /*
     * Returns the name to use for the given entity.
     * If the name occurs more than once across the project's RPCs, custom types, enums and error types,
     * the module name is prefixed to it.
     * The result is in PascalCase or camelCase depending on isPascalCaseRequired.
     */
    fun getQualifiedName(name: String, rpcModuleName: String, isPascalCaseRequired: Boolean): String {
        // The lookup uses the name as given, with no case change. A name missing from the map
        // counts as unique and keeps its bare form. For example, "Account" declared in modules
        // "bank" and "user" has count 2, so with PascalCase it becomes "Bank" + "Account".
        val typeRepeatsInOtherModule = mapOfNameToNoOfTimesRepeated[name]?.let { it > 1 } ?: false
        return if (typeRepeatsInOtherModule) {
            if (isPascalCaseRequired) {
                StringHelper.pascalCase(rpcModuleName) + name
            } else {
                StringHelper.camelCase(rpcModuleName + name)
            }
        } else {
            if (isPascalCaseRequired) {
                name
            } else {
                StringHelper.camelCase(name)
            }
        }
    }

    fun getAllEntityImportsRequiredForEnum(enum: Enum): List<String> {
        val attributes: List<Attribute> = this.getFlatattributesFromEnum(enum)
        return this.getImportsForAttribute(attributes).toList()
    }

    fun getAllEntityImportsRequiredForRPC(rpc: RPC): List<String> {
        val attributes: MutableList<Attribute> = mutableListOf()
        // Request, response and every error's attributes are flattened with their nested
        // attributes, so imports cover all reachable types.
        attributes.addAll(rpc.request.flatMap {
            it.getAllNestedAttributes()
        })

        attributes.addAll(rpc.response.flatMap {
            it.getAllNestedAttributes()
        })

        attributes.addAll(rpc.errors.flatMap {
            error: RPC.Error ->
            error.attributes.flatMap {
                attribute ->
                attribute.getAllNestedAttributes()
            }
        })

        return this.getImportsForAttribute(attributes).toList()
    }

    fun getAllEntityImportsRequiredForType(type: CustomType): List<String> {
        val attributes = type.attributes.flatMap {
            it.getAllNestedAttributes()
        }
        return this.getImportsForAttribute(attributes).toList()
    }

    fun getAllEntityImportsRequiredForErrorType(errorType: ErrorType): List<String> {
        val attributes = errorType.errors.flatMap {
            error: RPC.Error ->
            error.attributes.flatMap {
                attribute ->
                attribute.getAllNestedAttributes()
            }
        }

        return this.getImportsForAttribute(attributes).toList()
    }



    private fun getImportsForAttribute(attributes: List<Attribute>): List<String> {
        // The set drops repeats across attributes and keeps first-insertion order. The output
        // order therefore follows the order of the attributes.
        val imports = mutableSetOf<String>()
        for (attribute in attributes) {

            if (attribute.type is Type.List) {

                if (attribute.optional) {
                    imports.add("getOptionalList")
                } else {
                    imports.add("getList")
                }

                // Only one level of list is unwrapped. If the element type is itself a List, it
                // contributes no imports of its own.
                imports.addAll(
                        getImportsForSpecificTypes(type = (attribute.type as Type.List).elementType, isOptional =  attribute.optional, isElementType = true)
                )
            } else {
                imports.addAll(
                        getImportsForSpecificTypes(type = attribute.type, isOptional = attribute.optional)
                )
            }
        }
        return imports.toList()
    }


    private fun getImportsForSpecificTypes(type: Type, isOptional: Boolean = false, isElementType: Boolean = false): Set<String> {



        val typeImports = when (type) {
            is Type.String -> {
                // Any min or max size other than the defaults (0 and Long.MAX_VALUE) also requires
                // "getByteSize".
                if (type.validations.minSize != 0L || type.validations.maxSize != Long.MAX_VALUE) {
                    listOf("getString", "getByteSize")
                } else {
                    listOf("getString")
                }
            }

            is Type.Int32 -> {
                listOf("getInt32")
            }

            is Type.Int64 -> {
                listOf("getInt64")
            }

            is Type.Boolean -> {
                listOf("getBoolean")
            }

            is Type.Float -> {
                listOf("getFloat")
            }

            is Type.Date -> {
                listOf("getLeoDate", "LeoDate")
            }

            is Type.Timestamp -> {
                listOf("getLeoTimestamp", "LeoTimestamp")
            }

            is Type.UUID -> {
                listOf("getLeoUuid", "LeoUUID")
            }

            is Type.URL -> {
                listOf("getUrl")
            }

            is Type.Bytes -> {
                listOf("getLeoBytes", "LeoBytes")
            }

            is Type.PhoneNumber -> {
                listOf("getLeoPhoneNumber", "LeoPhoneNumber")
            }

            is Type.EmailId -> {
                listOf("getLeoEmailId", "LeoEmailId")
            }

            is Type.List -> {
                listOf()
            }

            is Type.Custom, is Type.Enum -> {
                listOf("getObject")
            }
        }

        // for optional add optionalX, unless the type is list, in which case optionalList is already added by the caller

        val set = typeImports.toSet().toMutableSet()

        // this gets the most important import (usually the only item in the list), to be used for optionality
        val typeImport = typeImports.firstOrNull {
            it.contains("get")
        }

        typeImport?.let {

            // the plain getter of the type is not needed when it is the element type of a parent list
            if (isElementType) {
                set.remove(typeImport)
            }

            //for optional add optionalX
            if (isOptional) {
                set.add("getOptional${it.removePrefix("get")}")
            }
        }

        return set
    }

    fun getImportInfoForAllImportedTypesForGivenEnum(enum: Enum, rpcModule: RPCProject.Module): List<ImportInfo> {
        val attributes = this.getFlatattributesFromEnum(enum)
        return this.getImportInfoListForCustomType(attributes, rpcModule)
    }

    fun getImportInfoForAllImportedTypesForCustomType(type: CustomType, rpcModule: RPCProject.Module): List<ImportInfo> {
        val attributes = type.attributes.flatMap {
            it.getAllNestedAttributes()
        }
        return this.getImportInfoListForCustomType(attributes, rpcModule)
    }

}
