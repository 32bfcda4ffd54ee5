package com.lormedex.eaglegen.generator.helpers.rpcGen

import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.helpers.isScreamingSnakeCase
import com.lormedex.eaglegen.ast.rpcGen.ErrorType
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.generator.helpers.StringHelper

/**
 * The map comes from the caller and is changed in place, so every holder of it sees the changes.
 */
class TSGenHelper(
    private val project: RPCProject,
    private val mapTypeNameCaseNameToBoolean: MutableMap<String, Boolean>
){

    fun addTypeAndCaseNameForSubEnumInMapTypeNameCaseNameToBoolean(typeAndCaseName: String) {
        mapTypeNameCaseNameToBoolean[typeAndCaseName] = true
    }

    /**
     * This checks for the key only, not for its stored value.
     */
    fun verifyTypeAndCaseNameForSubEnumExistsInMapTypeNameCaseNameToBoolean(typeAndCaseName: String): Boolean {
        return mapTypeNameCaseNameToBoolean.containsKey(typeAndCaseName)
    }

    // Removes the entry and returns its stored value, or false if there was none.
    fun removeTypeAndCaseNameForSubEnumFromMapTypeNameCaseNameToBoolean(typeAndCaseName: String): Boolean {
        return mapTypeNameCaseNameToBoolean[typeAndCaseName]?.let {
            mapTypeNameCaseNameToBoolean.remove(typeAndCaseName)
            it
        } ?: false
    }

    fun getMapOfErrorFileLocationToErrorCodes(errors: List<RPC.Error>, rpcModule: RPCProject.Module): Map<String, List<String>>{
        val mapOfErrorNameToErrorCodes = mutableMapOf<String, List<String>>()
        errors.forEach { error ->
            val result = error.code.split(".")
            // Unqualified codes have no file location and get no entry.
            if (result.size == 1)
                return@forEach

            // Three or more segments keep the first two as the location ("mod.Type.CODE" gives
            // "mod.Type"). Two segments keep only the first ("Type.CODE" gives "Type"; "mod.Type"
            // gives "mod").
            val errorFileLocation: String = if(result.size > 2){
                "${result[0]}.${result[1]}"
            } else
                result[0]


            // Only the first error seen for a location fills its entry. Later ones with the same
            // location are skipped.
            if (mapOfErrorNameToErrorCodes.containsKey(errorFileLocation))
                return@forEach

            if(result.last().isScreamingSnakeCase()){
                // Collects the last segment of every error whose code contains the location as a
                // substring, so "auth.Errors.NOT_FOUND" and "auth.Errors.EXPIRED" both yield
                // ["NOT_FOUND", "EXPIRED"] under "auth.Errors".
                mapOfErrorNameToErrorCodes[errorFileLocation] = errors.filter{it.code.contains(errorFileLocation)}.map { it.code.split(".").last() }
            }
            else{

                if (result.size > 1){
                    // The prefix is the module name and the second segment is the error type. A
                    // missing module or type throws IllegalStateException.
                    mapOfErrorNameToErrorCodes[errorFileLocation] = project.modules.firstOrNull{ it.name == result[0]}?.errorTypes?.firstOrNull{ it.name == result[1]}?.errors?.map{ it.code } ?: run {
                        throw IllegalStateException("Error type isn't found for error: $error")
                    }
                }else{
                    mapOfErrorNameToErrorCodes[errorFileLocation] = rpcModule.errorTypes.firstOrNull{ it.name == result[0]}?.errors?.map{ it.code } ?: run {
                        throw IllegalStateException("Error type isn't found for error: $error")
                    }
                }
            }

        }

        return mapOfErrorNameToErrorCodes.toMap()
    }

    fun getRPCErrorFromDTOInfo(errors: List<RPC.Error>, rpcModule: RPCProject.Module): List<RPCErrorFromDTOInfo>{
        val rpcErrorFromDTOInfo = mutableListOf<RPCErrorFromDTOInfo>()
        val containsCommonError = errors.any { it.code.contains(".") } || errors.any { !it.code.isScreamingSnakeCase() }

        errors.forEach { error ->
            val result = error.code.split(".")

            // A qualified code names a single case. The module comes from the prefix only with
            // three or more segments. "Type.CODE" resolves in the current module.
            if (result.size != 1 && result.last().isScreamingSnakeCase()) {

                val moduleName = if(result.size > 2){
                    result[0]
                } else{
                    rpcModule.name
                }

                val pascalCaseCode = StringHelper.pascalCase(result.last())
                val parentQualifiedName = getQualifiedName(result[result.size - 2], moduleName, true)
                val selectedError = project.modules.firstOrNull{it.name == moduleName}?.errorTypes?.firstOrNull{it.name == result[result.size - 2]}?.errors?.firstOrNull{it.code == result.last()}
                    ?: throw IllegalStateException("Error type not found for error: $error, module: $moduleName, error type: " + "${result[result.size - 2]}")
                val doesAttributeExist = selectedError.attributes.isNotEmpty()

                // Cases without attributes are built with new. Those with attributes go through
                // fromDTO with a cast DTO.
                val fromDTOConversion = if(!doesAttributeExist){
                    "new $parentQualifiedName$pascalCaseCode.$pascalCaseCode()"
                } else{
                    "$parentQualifiedName$pascalCaseCode.$pascalCaseCode.fromDTO(dto as $parentQualifiedName$pascalCaseCode.${pascalCaseCode}DTO, InvalidResponse${pascalCaseCode}Error)"
                }
                rpcErrorFromDTOInfo.add(
                    RPCErrorFromDTOInfo(
                        "$parentQualifiedName.$pascalCaseCode",
                        fromDTOConversion
                    )
                )
            }
            else if (!result.last().isScreamingSnakeCase()){
                val moduleName = if (result.size > 1){
                    result[0]
                } else{
                    rpcModule.name
                }
                // For "mod.Type" the module is "mod" and the type is "Type". For a bare "Type" the
                // lookup uses the current module.
                val selectedErrorList = project.modules.firstOrNull{it.name == moduleName}?.errorTypes?.firstOrNull{it.name == result[result.size - 1]}?.errors ?: run {
                    throw IllegalStateException("Error type isn't found for error: $error")
                }
                if (selectedErrorList.isNotEmpty()){
                    selectedErrorList.forEach { selectedError ->
                        val pascalCaseCode = StringHelper.pascalCase(selectedError.code)
                        val parentQualifiedName = getQualifiedName(result[result.size - 1], moduleName, true)
                        val fromDTOConversion = if(selectedError.attributes.isEmpty()){
                            "new $parentQualifiedName$pascalCaseCode.$pascalCaseCode()"
                        } else{
                            "$parentQualifiedName$pascalCaseCode.$pascalCaseCode.fromDTO(dto as $parentQualifiedName$pascalCaseCode.${pascalCaseCode}DTO, InvalidResponse${pascalCaseCode}Error)"
                        }
                        rpcErrorFromDTOInfo.add(
                            RPCErrorFromDTOInfo(
                                "${parentQualifiedName}Enum.$pascalCaseCode",
                                fromDTOConversion
                            )
                        )
                    }
                }
            }
            else if (result.last().isScreamingSnakeCase()) {
                if (containsCommonError) {
                    val fromDTOConversion = if (error.attributes.isEmpty()) {
                        "new ${StringHelper.pascalCase(result.last())}()"
                    } else {
                        "${StringHelper.pascalCase(result.last())}.fromDTO(dto as ${StringHelper.pascalCase(result.last())}DTO)"
                    }

                    rpcErrorFromDTOInfo.add(
                        RPCErrorFromDTOInfo(
                            "RPCError.${StringHelper.pascalCase(result.last())}",
                            fromDTOConversion
                        )
                    )
                }
                else {
                    val fromDTOConversion = if (error.attributes.isEmpty()) {
                        "new ${StringHelper.pascalCase(result.last())}()"
                    } else {
                        "${StringHelper.pascalCase(result.last())}.fromDTO(dto as ${StringHelper.pascalCase(result.last())}DTO)"
                    }
                    rpcErrorFromDTOInfo.add(
                        RPCErrorFromDTOInfo(
                            "RPCError.${StringHelper.pascalCase(result.last())}",
                            fromDTOConversion
                        )
                    )
                }
            }
        }

        return rpcErrorFromDTOInfo.toList()
    }

}
