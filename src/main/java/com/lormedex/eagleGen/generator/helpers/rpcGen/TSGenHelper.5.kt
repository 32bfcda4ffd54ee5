package com.lormedex.eaglegen.generator.helpers.rpcGen

import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.Type

/**
 * Resolves TypeScript type names and DTO conversion expressions for attributes of the given
 * project.
 */
class TSGenHelper(private val project: RPCProject) {

    fun isEnum(type: Type.Custom) : Boolean{
        // With limit 2 only the first dot splits, so "pay.Amount" gives "Amount" and a name with
        // no dot is used whole. The module prefix is then ignored, so an enum of that name in any
        // module matches.
        val possibleEnumName = type.name.split(".", limit = 2).last()
        return this.project.modules.flatMap { it.enums }.any { it.name == possibleEnumName }
    }

    /**
     * For a list this gives the element's type name, not an array type. It gives null for enums
     * and for lists of enums or lists.
     */
    fun getFullyQualifiedAttributeTypeName(attribute: Attribute, rpcModuleName: String) : String? =
        when(attribute.type) {
            is Type.Bytes -> "LeoBytes"
            is Type.Date -> "LeoDate"
            is Type.Int32 -> "number"
            is Type.Int64 -> "number"
            is Type.Boolean -> "boolean"
            is Type.Float -> "number"
            is Type.String -> "string"
            is Type.Timestamp -> "LeoTimestamp"
            is Type.EmailId -> "LeoEmailId"
            is Type.PhoneNumber -> "LeoPhoneNumber"
            is Type.URL -> "URL"
            is Type.UUID -> "LeoUUID"
            is Type.Custom ->
                if(attribute.type.name.contains(".")) {
                    // The part before the first dot is the module and the rest is the name, so
                    // "a.b.C" gives module "a" and name "b.C".
                    val result = attribute.type.name.split(".", limit = 2)
                    this.getQualifiedName(result.last(), result.first(), true)
                } else {
                    // An unqualified custom name is resolved against the RPC's own module.
                    this.getQualifiedName(attribute.type.name, rpcModuleName, true)
                }
            is Type.Enum -> null  
            is Type.List -> when(attribute.type.elementType){
                is Type.Bytes -> "LeoBytes"
                is Type.Date -> "LeoDate"
                is Type.Int32 -> "number"
                is Type.Int64 -> "number"
                is Type.Boolean -> "boolean"
                is Type.Float -> "number"
                is Type.String -> "string"
                is Type.Timestamp -> "LeoTimestamp"
                is Type.EmailId -> "LeoEmailId"
                is Type.PhoneNumber -> "LeoPhoneNumber"
                is Type.URL -> "URL"
                is Type.UUID -> "LeoUUID"
                is Type.Custom -> if(attribute.type.elementType.name.contains(".")) {
                    val result = attribute.type.elementType.name.split(".", limit = 2)
                    this.getQualifiedName(result.last(), result.first(), true)
                } else {
                    this.getQualifiedName(attribute.type.elementType.name, rpcModuleName, true)
                }
                is Type.Enum -> null  
                is Type.List -> null
            }
        }

    /**
     * Builds the per-element mapper for a list's fromDTO. For example, a LeoDate element gives
     * "(e: …) => new LeoDate(e)", plain values pass through, and custom types use their static
     * fromDTO. It gives null for non-lists, enum elements and nested lists.
     */
    fun getObjectStringInListForFromDTOForAttribute(attribute: Attribute, rpcModuleName: String) : String? =
        when(attribute.type) {
            is Type.List -> when(attribute.type.elementType) {
                is Type.Bytes -> "(e: ${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) => " +
                        "new ${this.getFullyQualifiedAttributeTypeName(attribute, rpcModuleName)}(e)"
                is Type.Date ->  "(e: ${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) => " +
                        "new ${this.getFullyQualifiedAttributeTypeName(attribute, rpcModuleName)}(e)"
                is Type.Int32 -> "(e: ${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) => e"
                is Type.Int64 -> "(e: ${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) => e"
                is Type.Boolean -> "(e: ${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) => e"
                is Type.Float -> "(e: ${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) => e"
                is Type.String -> "(e: ${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) => e"
                is Type.Timestamp -> "(e: " +
                        "${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) =>" +
                        " new ${this.getFullyQualifiedAttributeTypeName(attribute, rpcModuleName)}(e)"
                is Type.EmailId -> "(e: " +
                        "${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) =>" +
                        " new ${this.getFullyQualifiedAttributeTypeName(attribute, rpcModuleName)}(e)"
                is Type.PhoneNumber -> "(e: " +
                        "${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) =>" +
                        " new ${this.getFullyQualifiedAttributeTypeName(attribute, rpcModuleName)}(e)"
                is Type.URL -> "(e: " +
                        "${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) =>" +
                        " new ${this.getFullyQualifiedAttributeTypeName(attribute, rpcModuleName)}(e)"
                is Type.UUID -> "(e: ${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) => " +
                        "new ${this.getFullyQualifiedAttributeTypeName(attribute, rpcModuleName)}(e)"
                is Type.Custom -> {
                    "${this.getFullyQualifiedAttributeTypeName(attribute, rpcModuleName)}.fromDTO"
                }
                is Type.Enum -> null  
                is Type.List -> null
            }
            else -> null
        }

}
