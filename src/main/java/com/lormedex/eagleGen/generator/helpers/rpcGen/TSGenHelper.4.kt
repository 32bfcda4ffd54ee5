package com.lormedex.eaglegen.generator.helpers.rpcGen

import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.Type
import com.lormedex.eaglegen.generator.helpers.StringHelper

/**
 * Builds TypeScript type names and default-value expressions for RPC attributes as text. Enum and
 * custom-type lookups go through the modules of the given project.
 */
class TSGenHelper(private val project: RPCProject) {

  /**
   * Gives the wire (DTO) shape of an attribute. Bytes, dates, e-mail ids, phone numbers,
   * timestamps, URLs and UUIDs all become plain "string". Custom types get the "DTO" suffix.
   */
  fun getTypeNameForInterfaceForGivenAttribute(
    attribute: Attribute,
    caseName: String,
    rpcModule: RPCProject.Module
  ): String {
    // This when has no else branch, so adding a Type variant fails to compile until it is mapped
    // here.
    return when (val type = attribute.type) {
      is Type.Boolean -> "boolean"
      is Type.Bytes -> "string"
      is Type.Custom -> getTypeNameForGivenType(type, rpcModule, isTypeInfoForList = false, "DTO")
      is Type.Date -> "string"
      is Type.EmailId -> "string"
      is Type.Enum -> "$caseName" + "Enums." + StringHelper.pascalCase(attribute.name) + "." + StringHelper.pascalCase(
        attribute.name
      ) + "DTO"

      is Type.Float -> "number"
      is Type.Int32 -> "number"
      is Type.Int64 -> "number"
      is Type.List -> {
        // Lists of enums and nested lists are not supported, and both throw IllegalStateException.
        when (val elementType = type.elementType) {
          is Type.Boolean -> "boolean[]"
          is Type.Bytes -> "string[]"
          is Type.Custom -> getTypeNameForGivenType(
            elementType,
            rpcModule, isTypeInfoForList = true, dtoString = "DTO"
          )

          is Type.Date -> "string[]"
          is Type.EmailId -> "string[]"
          is Type.Enum -> throw IllegalStateException("Type isn't found for attribute: $attribute, caseName: $caseName, rpcModule: $rpcModule")
          is Type.Float -> "number[]"
          is Type.Int32 -> "number[]"
          is Type.Int64 -> "number[]"
          is Type.List -> throw IllegalStateException("Type isn't found for attribute: $attribute, caseName: $caseName, rpcModule: $rpcModule")
          is Type.PhoneNumber -> "string[]"
          is Type.String -> "string[]"
          is Type.Timestamp -> "string[]"
          is Type.URL -> "string[]"
          is Type.UUID -> "string[]"
        }
      }

      is Type.PhoneNumber -> "string"
      is Type.String -> "string"
      is Type.Timestamp -> "string"
      is Type.URL -> "string"
      is Type.UUID -> "string"
    }
  }

  /**
   * Gives the class-side type of an attribute, which uses the Leo wrapper types and the built-in
   * URL. Custom types get no suffix, and enums drop the "DTO" ending used by the interface form.
   */
  fun getTypeNameForClassForGivenAttribute(
    attribute: Attribute,
    caseName: String,
    rpcModule: RPCProject.Module
  ): String {
    return when (val type = attribute.type) {
      is Type.Boolean -> "boolean"
      is Type.Bytes -> "LeoBytes"
      is Type.Custom -> getTypeNameForGivenType(type, rpcModule, isTypeInfoForList = false, "")
      is Type.Date -> "LeoDate"
      is Type.EmailId -> "LeoEmailId"
      is Type.Enum -> "$caseName" + "Enums." + StringHelper.pascalCase(attribute.name) + "." + StringHelper.pascalCase(attribute.name)
      is Type.Float -> "number"
      is Type.Int32 -> "number"
      is Type.Int64 -> "number"
      is Type.List -> {
        when (val elementType = type.elementType) {
          is Type.Boolean -> "boolean[]"
          is Type.Bytes -> "LeoBytes[]"
          is Type.Custom -> getTypeNameForGivenType(elementType, rpcModule, isTypeInfoForList = true, "")
          is Type.Date -> "LeoDate[]"
          is Type.EmailId -> "LeoEmailId[]"
          is Type.Enum -> throw IllegalStateException("Type isn't found for attribute: $attribute, caseName: $caseName, rpcModule: $rpcModule")
          is Type.Float -> "number[]"
          is Type.Int32 -> "number[]"
          is Type.Int64 -> "number[]"
          is Type.List -> throw IllegalStateException("Type isn't found for attribute: $attribute, caseName: $caseName, rpcModule: $rpcModule")
          is Type.PhoneNumber -> "LeoPhoneNumber[]"
          is Type.String -> "string[]"
          is Type.Timestamp -> "LeoTimestamp[]"
          is Type.URL -> "URL[]"
          is Type.UUID -> "LeoUUID[]"
        }
      }

      is Type.PhoneNumber -> "LeoPhoneNumber"
      is Type.String -> "string"
      is Type.Timestamp -> "LeoTimestamp"
      is Type.URL -> "URL"
      is Type.UUID -> "LeoUUID"
    }
  }

  /**
   * Returns the default as a TypeScript expression, or null when there is none. Wrapper types
   * become a constructor call on the default text, for example new LeoDate("..."). Bytes, custom
   * and enum attributes never get a default.
   */
  private fun getTSDefaultValueForAttribute(attribute: Attribute): String? {
    return when (val type = attribute.type) {
      is Type.Boolean -> type.default?.toString()
      is Type.Bytes -> null
      is Type.Custom -> null
      is Type.Date -> if (type.default != null) "new LeoDate(\"${type.default}\")" else null
      is Type.EmailId -> if (type.default != null) "new LeoEmailId(\"${type.default}\")" else null
      is Type.Enum -> null
      is Type.Float -> type.default?.toString()
      is Type.Int32 -> type.default?.toString()
      is Type.Int64 -> type.default?.toString()
      is Type.List -> if (type.default == "EMPTY") "[]" else null
      is Type.PhoneNumber -> if (type.default != null) "new LeoPhoneNumber(\"${type.default}\")" else null
      is Type.String -> if (type.default != null) "\"${type.default}\"" else null
      is Type.Timestamp -> if (type.default != null) "new LeoTimestamp(\"${type.default}\")" else null
      is Type.URL -> if (type.default != null) "new URL(\"${type.default}\")" else null
      is Type.UUID -> if (type.default != null) "new LeoUUID(\"${type.default}\")" else null
    }
  }

  fun getAttributeName(attribute: Attribute): String {
    // With limit 2 only the first dot splits, so "mod.a.b" becomes "a.b". A name without a dot is
    // returned unchanged.
    return if (attribute.name.contains(".")) attribute.name.split(".", limit = 2).last() else attribute.name
  }

  /**
   * Only custom types give a name; every other type returns null.
   */
  fun getCustomTypeNameFromAttribute(attribute: Attribute, rpcModuleName: String): String? {
    return when (val type = attribute.type) {
      is Type.Boolean -> null
      is Type.Bytes -> null
      is Type.Custom -> {
        val customTypeNameString = type.name
        if (customTypeNameString.contains(".")) {
          // The text before the first dot names the module and the rest names the type. An
          // unprefixed name is taken to belong to rpcModuleName.
          val qualifiedName = customTypeNameString.split(".", limit = 2)
          getQualifiedName(qualifiedName.last(), qualifiedName.first(), true)
        } else {
          getQualifiedName(customTypeNameString, rpcModuleName, true)
        }
      }

      is Type.Date -> null
      is Type.EmailId -> null
      is Type.Enum -> null
      is Type.Float -> null
      is Type.Int32 -> null
      is Type.Int64 -> null
      is Type.List -> null
      is Type.PhoneNumber -> null
      is Type.String -> null
      is Type.Timestamp -> null
      is Type.URL -> null
      is Type.UUID -> null
    }
  }

  /**
   * Returns the list element's DTO type and class type, separated by ", ", for example "string,
   * LeoDate". Non-list attributes, lists of enums and nested lists throw.
   */
  fun getStringForListInFromDTOForAttribute(attribute: Attribute, rpcModule: RPCProject.Module): String {
    return when (val type = attribute.type) {
      is Type.List -> {
        when (val elementType = type.elementType) {
          is Type.Boolean -> "boolean, boolean"
          is Type.Bytes -> "string, LeoBytes"
          is Type.Custom -> {
            // is custom type - rpcModule.TypeName
            val typeNameForClass = elementType.name
            if (typeNameForClass.contains(".")) {
              val typeNameElements = typeNameForClass.split(".", limit = 2)
              val typeNameForClassQualified =
                getQualifiedName(typeNameElements.last(), typeNameElements.first(), true)
              // check in enums
              val isEnumFound = project.modules.find { it.name == typeNameElements.first() }
                ?.enums?.any { it.name == typeNameElements.last() } ?: false
              // Enums are checked before custom types, so a name present in both is treated as an
              // enum.
              if (isEnumFound) {
                // Enum pair form, where Q is the qualified name: "Q.QDTO, Q.Q".
                return "${typeNameForClassQualified}.${typeNameForClassQualified}DTO, $typeNameForClassQualified.$typeNameForClassQualified"
              }
              // check in customTypes
              val isCustomTypeFound = project.modules.find { it.name == typeNameElements.first() }
                ?.customTypes?.any { it.name == typeNameElements.last() } ?: false
              if (isCustomTypeFound) {
                return "${typeNameForClassQualified}DTO, $typeNameForClassQualified"
              }
            }
            // not found through the module prefix: look up the full name in the current module
            val typeNameForClassQualified = getQualifiedName(typeNameForClass, rpcModule.name, true)
            // check in enums
            val enumName = rpcModule.enums.find { it.name == elementType.name }
            if (enumName != null) {
              "${typeNameForClassQualified}.${typeNameForClassQualified}DTO, $typeNameForClassQualified.$typeNameForClassQualified"
            } else {
              // check in customTypes
              val customTypeName = rpcModule.customTypes.find { it.name == elementType.name }
              if (customTypeName != null) {
                "${typeNameForClassQualified}DTO, $typeNameForClassQualified"
              } else {
                throw IllegalStateException("Type not found for attribute: $attribute, rpcModule: $rpcModule")
              }
            }
          }

          is Type.Date -> "string, LeoDate"
          is Type.EmailId -> "string, LeoEmailId"
          is Type.Enum -> throw IllegalStateException("Type not found for attribute: $attribute, rpcModule: $rpcModule")
          is Type.Float -> "number, number"
          is Type.Int32 -> "number, number"
          is Type.Int64 -> "number, number"
          is Type.List -> throw IllegalStateException("Type not found for attribute: $attribute, rpcModule: $rpcModule")
          is Type.PhoneNumber -> "string, LeoPhoneNumber"
          is Type.String -> "string, string"
          is Type.Timestamp -> "string, LeoTimestamp"
          is Type.URL -> "string, URL"
          is Type.UUID -> "string, LeoUUID"
        }
      }

      else -> throw IllegalStateException("Type not found for attribute: $attribute, rpcModule: $rpcModule")
    }
  }

  /**
   * For lists this returns only the element's DTO type, without "[]". It returns null for enums,
   * lists of enums and nested lists.
   */
  private fun getFullyQualifiedAttributeDTOTypeName(attribute: Attribute, rpcModuleName: String): String? {
    return when (val type = attribute.type) {
      is Type.Boolean -> "boolean"
      is Type.Bytes -> "string"
      is Type.Custom -> {
        val typeNameForClassCamelCase = type.name
        if (typeNameForClassCamelCase.contains(".")) {
          val typeNameElements = typeNameForClassCamelCase.split(".", limit = 2)
          getQualifiedName(typeNameElements.last(), typeNameElements.first(), true) + "DTO"
        } else {
          getQualifiedName(typeNameForClassCamelCase, rpcModuleName, true) + "DTO"
        }
      }

      is Type.Date -> "string"
      is Type.EmailId -> "string"
      is Type.Enum -> null
      is Type.Float -> "number"
      is Type.Int32 -> "number"
      is Type.Int64 -> "number"
      is Type.List -> {
        when (val elementType = type.elementType) {
          is Type.Boolean -> "boolean"
          is Type.Bytes -> "string"
          is Type.Custom -> {
            // is custom type - rpcModule.TypeName
            val typeNameForClassCamelCase = elementType.name
            if (typeNameForClassCamelCase.contains(".")) {
              val typeNameElements = typeNameForClassCamelCase.split(".", limit = 2)
              getQualifiedName(typeNameElements.last(), typeNameElements.first(), true) + "DTO"
            } else {
              getQualifiedName(typeNameForClassCamelCase, rpcModuleName, true) + "DTO"
            }
          }

          is Type.Date -> "string"
          is Type.EmailId -> "string"
          is Type.Enum -> null
          is Type.Float -> "number"
          is Type.Int32 -> "number"
          is Type.Int64 -> "number"
          is Type.List -> null
          is Type.PhoneNumber -> "string"
          is Type.String -> "string"
          is Type.Timestamp -> "string"
          is Type.URL -> "string"
          is Type.UUID -> "string"
        }
      }

      is Type.PhoneNumber -> "string"
      is Type.String -> "string"
      is Type.Timestamp -> "string"
      is Type.URL -> "string"
      is Type.UUID -> "string"
    }
  }

}
