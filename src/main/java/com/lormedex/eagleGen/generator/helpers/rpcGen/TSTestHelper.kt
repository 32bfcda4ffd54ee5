/*
 * Builds TypeScript source text for RPC tests from an RPC project model: valid and invalid sample
 * values for each attribute type, expressions that turn a value into its DTO form, and the list of
 * imports those values need. The value entry points look up an optional RPC and custom type by
 * name, then branch on the attribute's Type. Lists, custom-type fields and enum case arguments
 * call back into the valid-value generator, so the output nests as deeply as the model does. Each
 * enum value is prefixed with a namespace path, found by a recursive search of request, response,
 * custom-type and module-enum attributes. Booleans, enum cases, list contents, strings, dates and
 * timestamps come from random choices or the current clock, so two runs seldom give the same text.
 */
package com.lormedex.eaglegen.generator.helpers.rpcGen

import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.CustomType
import com.lormedex.eaglegen.ast.rpcGen.Enum
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.ast.rpcGen.Type
import com.lormedex.eaglegen.generator.helpers.StringHelper

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

import net.datafaker.Faker

/**
 * All lookups of a qualified name written as "module.Name" search this project's modules, while
 * unqualified names are looked up only in the module passed to each call.
 */
class TSTestHelper(
  private val project: RPCProject
) {
  private val rpcProjectHelper = RPCProjectHelper(project)
  private val tsGenHelper = TSGenHelper(project)
  private val rpcTestHelper = RPCTestHelper(project)
  /**
   * One shared Faker instance, used only by buildValidString for regex samples and letter padding.
   */
  private val faker = Faker()

  /**
   * A String type counts as having no lower bound when its minSize is exactly zero.
   */
  fun isDefaultMinSize(type: Type.String): Boolean {
    return type.validations.minSize == 0L
  }

  /**
   * A String type counts as having no upper bound only when maxSize equals Long.MAX_VALUE.
   */
  fun isDefaultMaxSize(type: Type.String): Boolean {
    return type.validations.maxSize == Long.MAX_VALUE
  }

  /**
   * Only inline Type.Enum attributes count. An attribute of Type.Custom that refers to a module
   * enum by name returns false, and a type with no attributes returns false.
   */
  fun hasInlineEnums(
    customType: CustomType
  ): Boolean {
    for (attribute in customType.attributes) {
      if (attribute.type is Type.Enum) {
        return true
      }
    }

    return false
  }

  /**
   * Only inline enum attributes get a prefix, in the form "<parentNamespaceName>.<pascal-cased
   * parentCaseName>Enums.". Every other type, including custom types and lists, gets an empty
   * prefix.
   */
  fun getPrefixForAttribute(
    attribute: Attribute,
    rpcModule: RPCProject.Module,
    parentNamespaceName: String,
    parentCaseName: String
  ): String {
    return when (val type = attribute.type) {
      is Type.Bytes,
      is Type.Boolean,
      is Type.Date,
      is Type.EmailId,
      is Type.Timestamp,
      is Type.Float,
      is Type.Int32,
      is Type.Int64,
      is Type.String,
      is Type.UUID,
      is Type.PhoneNumber,
      is Type.URL,
      is Type.List -> ""
      is Type.Custom -> {
        ""
      }
      is Type.Enum -> {
        "${parentNamespaceName}.${StringHelper.pascalCase(parentCaseName)}Enums."
      }
    }
  }

  /**
   * If isCalledFromEnumNameSpace is set, the result is the literal text "throw
   * IllegalStateException" instead of a value. Otherwise a namespace "<parent>.<PascalCase case
   * name>Enums" is passed on only when the case has attributes; a case without attributes passes
   * null.
   */
  fun getAttributeValueForFromDTOInEnumBody(
    attribute: Attribute,
    rpcModule: RPCProject.Module,
    parentNamespaceName: String,
    case: Enum.EnumCase,
    isCalledFromEnumNameSpace: Boolean
  ): String {
    return if (isCalledFromEnumNameSpace) {
      "throw IllegalStateException"
    } else {
      val parentName = if (case.attributes.isNotEmpty()) {
        parentNamespaceName + "." + StringHelper.pascalCase(case.name) + "Enums"
      } else null
      getValidValueForAttributeType(
        rpcModule,
        attribute.type,
        attribute,
        parentName
      )
    }
  }

  /**
   * Types that the generated TypeScript wraps in an object or enum count as non-primitive. URL and
   * List count as primitive, even though URL values are built with new URL(...).
   */
  fun isNonPrimitiveType(type: Type): Boolean {
    return when (type) {
      is Type.Timestamp,
      is Type.EmailId,
      is Type.UUID,
      is Type.Custom,
      is Type.Enum,
      is Type.PhoneNumber,
      is Type.Date -> true
      is Type.Bytes,
      is Type.Boolean,
      is Type.Float,
      is Type.Int32,
      is Type.Int64,
      is Type.String,
      is Type.URL,
      is Type.List -> false
    }
  }

  /**
   * A null, empty or unknown rpcName or customTypeName resolves to null. Enum values then get no
   * request, response or custom-type path prefix, and only the module-enum prefix is tried. No
   * parentNamespaceName is passed on.
   */
  fun getValidValueForAttribute(
    rpcModule: RPCProject.Module,
    attribute: Attribute,
    rpcName: String? = null,
    customTypeName: String? = null,
  ): String {
    val rpc = if (rpcName.isNullOrEmpty()) {
      null
    } else {
      rpcModule.rpcs.firstOrNull { it.name == rpcName }
    }

    val customType = if (customTypeName.isNullOrEmpty()) {
      null
    } else {
      rpcModule.customTypes.firstOrNull { it.name == customTypeName }
    }

    return getValidValueForAttributeType(
      rpcModule,
      attribute.type,
      attribute,
      rpc = rpc,
      customType = customType
    )
  }

  /**
   * Resolves the optional names the same way as getValidValueForAttribute, then starts the invalid
   * generator with no parent namespace.
   */
  fun getInvalidValueForAttribute(
    rpcModule: RPCProject.Module,
    attribute: Attribute,
    rpcName: String? = null,
    customTypeName: String? = null,
  ): String {
    val rpc = if (rpcName.isNullOrEmpty()) {
      null
    } else {
      rpcModule.rpcs.firstOrNull { it.name == rpcName }
    }

    val customType = if (customTypeName.isNullOrEmpty()) {
      null
    } else {
      rpcModule.customTypes.firstOrNull { it.name == customTypeName }
    }

    return getInvalidValueForAttributeType(
      rpcModule,
      attribute.type,
      attribute,
      null,
      rpc,
      customType
    )
  }

  private fun getInvalidValueForAttributeType(
    rpcModule: RPCProject.Module,
    type: Type,
    attribute: Attribute,
    parentNamespaceName: String?,
    rpc: RPC?,
    customType: CustomType?,
  ): String {
    // Only the Int32, Int64, Float, String and List branches take the type's bounds into account.
    // The other branches return fixed or random values in the same shapes the valid generator
    // uses, or plain text. The numeric branches pass the type's own maximum as the third argument.
    return when (type) {
      is Type.Int32 -> {
        rpcTestHelper.getInvalidValue(
          type.validations.minValue,
          type.validations.maxValue,
          Int.MAX_VALUE
        )
      }
      is Type.Int64 -> {
        rpcTestHelper.getInvalidValue(
          type.validations.minValue,
          type.validations.maxValue,
          Long.MAX_VALUE
        )
      }
      is Type.Boolean -> if ((0..10).random() % 2 == 0) {
        "true"
      } else {
        "false"
      }
      is Type.String -> {
        // The number returned from the size bounds is converted to Long and used as the length of
        // a random string, which is then wrapped in double quotes.
        val invalidSize = rpcTestHelper.getInvalidValue(type.validations.minSize, type.validations.maxSize, Long.MAX_VALUE)
        "\"${rpcTestHelper.generateRandomString(invalidSize.toLong())}\""
      }
      is Type.Date -> {
        // Returns a bare ISO date text from zero to ten days back, not wrapped in LeoDate and not
        // quoted.
        LocalDate.now().minusDays(
          (0..10).random().toLong()
        ).toString()
      }
      is Type.Timestamp -> {
        "new LeoTimestamp(\"${
          LocalDateTime.now().minusSeconds(
            (0..10_000).random().toLong()
          )
        }\")"
      }
      is Type.UUID -> {
        "new LeoUUID()"
      }
      is Type.EmailId -> {
        "new LeoEmailId(\"" +
          rpcTestHelper.generateRandomString(10) + "@example.com\")"
      }
      is Type.Enum -> {
        "${StringHelper.pascalCase(attribute.name)}Enums.${StringHelper.pascalCase(attribute.name)}." +
          StringHelper.pascalCase(attribute.name)
      }
      is Type.Float -> {
        rpcTestHelper.getInvalidValue(
          type.validations.minValue,
          type.validations.maxValue,
          Double.MAX_VALUE
        )
      }

      is Type.Bytes -> "new LeoBytes(\"aEda\")"
      is Type.PhoneNumber -> {
        "new LeoPhoneNumber(\"" + "+91 9999999999" + "\")"
      }
      is Type.List -> {
        val builder = StringBuilder()
        builder.append("[")

        // Element count chosen to fall outside the allowed size bounds
        val itemCount = if (type.validations.minSize == 0L) {
          // If minSize is 0 and maxSize is Long.MAX_VALUE, the addition wraps around to a negative
          // number, so the loop runs zero times and the result is "[]".
          type.validations.maxSize + 1
        } else {
          // With minSize 2, this gives 1 element.
          type.validations.minSize - 1
        }

        // The loop emits itemCount elements. With minSize 0 and maxSize 3, that is 4 elements. Each
        // element is followed by a comma, which a TypeScript array literal accepts after the last
        // item.
        for (i in 0L until itemCount) {
          // Each element is a valid value of the element type; only the element count is meant to
          // break the size rule.
          builder.append(
            getValidValueForAttributeType(
              rpcModule,
              type.elementType,
              attribute,
              parentNamespaceName = parentNamespaceName
            )
          )
          builder.append(",")
        }
        builder.append("]")
        builder.toString()
      }
      is Type.Custom -> {

        // The custom-type path receives this invalid generator, so each field of the custom type
        // gets an invalid value. If the name is a module enum instead, the enum path returns a
        // random valid case. If the name is neither, the call throws.
        getValueForCustomTypeOrNull(
          rpcModule = rpcModule,
          type = type,
          parentNamespaceName = parentNamespaceName,
          attributeValueGenerator = this::getInvalidValueForAttributeType,
          customType = customType,
          rpc = rpc
        ) ?: getValueForCustomEnumTypeOrNull(
          rpcModule = rpcModule,
          type = type,
          customType = customType,
          rpc = rpc
        )
        ?: throw IllegalArgumentException("Cannot have autogenerated values for type: $type")
      }
      is Type.URL -> {
        "https://example.com"
      }
    }
  }

  /**
   * Builds the expression that sends a value to its DTO form. Date, EmailId, PhoneNumber, Bytes,
   * Timestamp, UUID and URL use the camelCase variable name. The Custom branch and the generic
   * inline enum branch use attribute.name exactly as written.
   */
  fun getAttributeDTO(
    attribute: Attribute,
    rpcModule: RPCProject.Module
  ): String {
    return when (val type = attribute.type) {
      is Type.Date,
      is Type.EmailId,
      is Type.PhoneNumber,
      is Type.Bytes,
      is Type.Timestamp,
      is Type.UUID -> {
        "${StringHelper.camelCase(attribute.name)}.toDTO()"
      }
      is Type.URL -> "${StringHelper.camelCase(attribute.name)}.toString()"
      is Type.Custom -> {
        // A qualified name is split at its dots, and the first and last parts are taken as module
        // and enum. An unknown module or enum gives null, which leads to the instance form
        // name.toDTO().
        val customTypeRPCModuleEnum = if (type.name.contains(".")) {
          val result = type.name.split(".")
          val projectModuleName = result.first()
          val projectModuleEnumName = result.last()
          project.modules.firstOrNull { module ->
            module.name == projectModuleName
          }?.enums?.firstOrNull { customTypeEnum -> customTypeEnum.name == projectModuleEnumName }
        } else {
          rpcModule.enums.firstOrNull { moduleEnum -> moduleEnum.name == type.name }
        }

        // An enum whose cases all lack attributes is called as a static converter, for example
        // "<Qualified>.toDTO(status)". An enum with no cases also passes the all() check and takes
        // this path.
        if (customTypeRPCModuleEnum != null && customTypeRPCModuleEnum.cases.all { it.attributes.isEmpty() }) {
          val qualifiedName = if (type.name.contains(".")) {
            val result = type.name.split(".")
            tsGenHelper.getQualifiedName(result.last(), result.first(), true)
          } else {
            tsGenHelper.getQualifiedName(type.name, rpcModule.name, true)
          }
          "$qualifiedName.toDTO(${attribute.name})"
        } else {
          "${attribute.name}.toDTO()"
        }
      }
      is Type.Enum -> {
        // true if any enum case has attributes
        val isGenericEnumType = type.cases.any { enumCase -> enumCase.attributes.isNotEmpty() }
        // An inline enum with no case attributes becomes an object literal whose "case" key holds
        // the variable; any case with attributes makes it call the instance toDTO().
        if (isGenericEnumType) {
          "${attribute.name}.toDTO()"
        } else {
          "{ \"case\": ${StringHelper.camelCase(attribute.name)} }"
        }
      }
      is Type.Boolean,
      is Type.Float,
      is Type.Int32,
      is Type.Int64,
      is Type.List,
      is Type.String -> {
        // Primitives and lists are passed through by name; lists are not mapped element by element
        // here, unlike in getDTOMethodForType.
        attribute.name
      }
    }
  }

  /**
   * Returns only a suffix to append to a value expression. For a List of Date, the result is
   * ".map((e: T) => { return e.toDTO(); })". T comes from the whole attribute, not from the
   * element type. A list of lists nests one map inside another.
   */
  fun getDTOMethodForType(
    type: Type,
    attribute: Attribute,
    rpcModule: RPCProject.Module
  ): String {
    return when (type) {
      is Type.Date,
      is Type.EmailId,
      is Type.Bytes,
      is Type.Timestamp,
      is Type.UUID,
      is Type.PhoneNumber,
      is Type.Custom -> {
        ".toDTO()"
      }
      is Type.URL -> ".toString()"
      is Type.Boolean,
      is Type.Float,
      is Type.Int32,
      is Type.Int64,
      is Type.String -> ""
      is Type.List -> {
        ".map((e: ${tsGenHelper.getFullyQualifiedAttributeTypeName(
          attribute,
          rpcModule.name
        )}) => { return e${
          getDTOMethodForType(
            type.elementType,
            attribute,
            rpcModule
          )
        }; })"
      }
      is Type.Enum -> {
        // Same rule as in getAttributeDTO: an enum needs .toDTO() only if at least one case
        // carries attributes.
        if (type.cases.any { it.attributes.isNotEmpty() }) {
          ".toDTO()"
        } else {
          ""
        }
      }
    }
  }

  /**
   * This is the main recursive generator. parentNamespaceName is passed on only through the Custom
   * branch. The rpc and customType arguments are used by the Enum branch to build path prefixes,
   * and are forwarded to list elements and enum case arguments.
   */
  fun getValidValueForAttributeType(
    rpcModule: RPCProject.Module,
    attributeType: Type,
    attribute: Attribute,
    parentNamespaceName: String? = null,
    rpc: RPC? = null,
    customType: CustomType? = null
  ): String {
    return when (attributeType) {
      is Type.Boolean -> if ((0..10).random() % 2 == 0) {
        "true"
      } else {
        "false"
      }
      is Type.Bytes -> "new LeoBytes(\"aEda\")"
      is Type.Custom -> {

        // Tries a custom type by name first, then a module enum. Each field of a custom type is
        // generated by this same valid generator. A name that is neither makes the call throw
        // IllegalArgumentException.
        getValueForCustomTypeOrNull(
          rpcModule = rpcModule,
          type = attributeType,
          parentNamespaceName = parentNamespaceName,
          attributeValueGenerator = this::getValidValueForAttributeType,
          customType = customType,
          rpc = rpc
        ) ?: getValueForCustomEnumTypeOrNull(
          rpcModule = rpcModule,
          type = attributeType,
          customType = customType,
          rpc = rpc
        )
        ?: throw IllegalArgumentException("Cannot have autogenerated values for type: $attributeType")
      }
      is Type.Date -> {
        // Today's date in yyyy-MM-dd form, wrapped in LeoDate.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        "new LeoDate(\"${LocalDate.now().format(formatter)}\")"
      }
      is Type.EmailId -> {
        "new LeoEmailId(\"" + rpcTestHelper.generateRandomString(10) + "@example.com\")"
      }
      is Type.Enum -> {
        // Kotlin's random() throws NoSuchElementException when the enum has no cases.
        val enumRandomCase = attributeType.cases.random()

        val builder = StringBuilder()
        val isGenericEnumType = attributeType.cases.any { enumCase -> enumCase.attributes.isNotEmpty() }
        // For a generic enum, the output is "new ", then the concatenated prefixes, then
        // "<PascalCase case>(args)". Each prefix helper adds text only when it finds the enum in
        // its own scope, so helpers that find nothing add an empty string.
        if (isGenericEnumType) {
          builder.append("new ")
          if (rpc != null) {
            // Request and response are both searched; getRPCLocalPathImport adds text only if this
            // exact attribute is in that list.
            builder.append(getRPCLocalPathImport(rpc, rpc.request, attribute, "Request", attributeType))
            builder.append(getRPCLocalPathImport(rpc, rpc.response, attribute, "Response", attributeType))
          }

          if (customType != null) {
            builder.append(getCustomTypeLocalPathImport(rpcModule, attributeType, customType))
          }

          builder.append(getEnumTypeLocalPathImport(rpcModule, attributeType))
          builder.append("${StringHelper.pascalCase(enumRandomCase.name)}(")
          // The loop variable hides the outer attribute, so each case argument is generated from
          // its own attribute and type.
          for ((index, attribute) in enumRandomCase.attributes.withIndex()) {
            builder.append(
              getValidValueForAttributeType(
                rpcModule,
                attribute.type,
                attribute,
                rpc = rpc,
                customType = customType
              )
            )
            // Case arguments are separated by a bare comma, and none follows the last one.
            if (index != enumRandomCase.attributes.size - 1) {
              builder.append(",")
            }
          }
          builder.append(")")
        } else {
          if (rpc != null) {
            builder.append(getRPCLocalPathImport(rpc, rpc.request, attribute, "Request", attributeType))
            builder.append(getRPCLocalPathImport(rpc, rpc.response, attribute, "Response", attributeType))
          }

          if (customType != null) {
            builder.append(getCustomTypeLocalPathImport(rpcModule, attributeType, customType))
          }

          builder.append(getEnumTypeLocalPathImport(rpcModule, attributeType))
          // For a simple enum, the output is the prefixes, then "<PascalCase attribute name>.<case
          // name as written>"; the case name is not re-cased.
          builder.append("${StringHelper.pascalCase(attribute.name)}.${enumRandomCase.name}")
        }

        builder.toString()
      }
      is Type.Float -> rpcTestHelper.getRandomFloatValue(attributeType).toString()
      is Type.Int32 -> rpcTestHelper.getRandomInt32Value(attributeType).toString()
      is Type.Int64 -> rpcTestHelper.getRandomInt64Value(attributeType).toString()
      is Type.List -> {
        val builder = StringBuilder()
        // The addition binds tighter than the range operator, so this is 0..(minSize + 1)
        // inclusive. A minSize of 0 gives 2 elements, and a minSize of 3 gives 5, but never more
        // than maxSize.
        val range = 0..minOf(attributeType.validations.minSize + 1, attributeType.validations.maxSize - 1)
        // A maxSize of 0 makes the range 0..-1, which is empty, so the result is "[]".
        builder.append("[")
        for (item in range) {
          builder.append(
            getValidValueForAttributeType(
              rpcModule,
              attributeType.elementType,
              attribute,
              rpc = rpc,
              customType = customType
            )
          )
          // The ", " separator is left out after the range's last value, so the array literal has
          // no trailing comma.
          if (item != range.last) {
            builder.append(", ")
          }
        }
        builder.append("]")

        builder.toString()
      }
      is Type.PhoneNumber -> "new LeoPhoneNumber(\"+91 9999999999\")"
      is Type.String -> {
        // buildValidString removes backslashes and double quotes, so wrapping its result in quotes
        // gives a well-formed string literal.
        val validString = buildValidString(attributeType)
        "\"$validString\""
      }
      is Type.Timestamp -> {
        // XXXXX prints the offset with colons, or Z when the offset is zero.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXXXX")
        val formattedDate = OffsetDateTime.now().format(formatter)
        "new LeoTimestamp(\"$formattedDate\")"
      }
      is Type.URL -> {
        "new URL(\"https://example.com\")"
      }
      is Type.UUID -> {
        "new LeoUUID()"
      }
    }
  }

  /**
   * Returns text only when attributeList contains an element equal to attribute; otherwise it
   * returns an empty string. The nested path is computed over the whole list, so every attribute
   * in the list that leads to this enum type adds its segment. The form is
   * "<rpc>RPC.<typeName>Enums.<path>.".
   */
  private fun getRPCLocalPathImport(
    rpc: RPC,
    attributeList: List<Attribute>,
    attribute: Attribute,
    typeName: String,
    type: Type.Enum
  ): String {
    return buildString {
      attributeList.firstOrNull { it == attribute }?.let {
        val nestedPath = getRecursiveEnumTypeLocalPathImport(type, attributeList)

        append(rpc.name)
        append("RPC.")
        append("${typeName}Enums")
        append(".")
        append(nestedPath)
        append(".")
      }
    }
  }

  /**
   * Adds "<qualified custom type>Enums.<path>." only when customType is one of the module's custom
   * types and the enum can be reached from its attributes.
   */
  private fun getCustomTypeLocalPathImport(
    module: RPCProject.Module,
    type: Type.Enum,
    customType: CustomType
  ): String {
    return buildString {
      module.customTypes.firstOrNull { it == customType }?.let {
        val nestedPath = getRecursiveEnumTypeLocalPathImport(type, it.attributes)
        if (nestedPath.isNotEmpty()) {
          append(tsGenHelper.getQualifiedName(it.name, module.name, true) + "Enums")
          append(".$nestedPath.")
        }
      }
    }
  }

  /**
   * Goes through every enum of the module and each of its cases. It appends
   * "<Enum>.<Case>Enums.<path>." for each case whose attributes lead to the type, so several
   * matches are joined end to end.
   */
  fun getEnumTypeLocalPathImport(
    rpcModule: RPCProject.Module,
    type: Type.Enum
  ): String {
    return buildString {
      rpcModule.enums.forEach { enum ->
        enum.cases.forEach { enumCase ->
          val nestedPath = getRecursiveEnumTypeLocalPathImport(type, enumCase.attributes)
          if (nestedPath.isNotEmpty()) {
            append(enum.name)
            append(".")
            append("${StringHelper.pascalCase(enumCase.name)}Enums")
            append(".")
            append(nestedPath)
            append(".")
          }
        }
      }
    }
  }

  /**
   * Follows only inline enum attributes, not lists or custom types. An attribute whose type is ==
   * to the target adds its PascalCase name. Any other enum attribute is searched case by case, and
   * adds "<Attr>.<Case>Enums.<nested>" for each case that leads to the target.
   */
  private fun getRecursiveEnumTypeLocalPathImport(
    type: Type.Enum,
    attributes: List<Attribute>
  ): String {
    return buildString {
      attributes.forEach { attribute ->
        val attributeType = attribute.type
        if (attributeType is Type.Enum) {
          if (attributeType == type) {
            append(StringHelper.pascalCase(attribute.name))
          } else {
            attributeType.cases.forEach { enumCase ->
              val nestedPath = getRecursiveEnumTypeLocalPathImport(type, enumCase.attributes)
              if (nestedPath.isNotEmpty()) {
                append(StringHelper.pascalCase(attribute.name))
                append(".${StringHelper.pascalCase(enumCase.name)}Enums")
                append(".")
                append(nestedPath)
              }
            }
          }
        }
      }
    }
  }

  /**
   * "mod.Name" is split at every dot, and the first two parts are taken as module and type name.
   * first() throws NoSuchElementException if no module has that name. If the module has no custom
   * type with that name, the result is null, which tells the caller to try enums. Fields are
   * generated in the custom type's own module, and the custom type is passed as customType so that
   * enums inside it find their prefix.
   */
  private fun getValueForCustomTypeOrNull(
    rpcModule: RPCProject.Module,
    type: Type.Custom,
    parentNamespaceName: String?,
    attributeValueGenerator: (RPCProject.Module, Type, Attribute, String?, RPC?, CustomType?) -> String,
    customType: CustomType?,
    rpc: RPC?
  ): String? {
    val customTypeRPCModule: RPCProject.Module
    val customTypeName: String
    if (type.name.contains(".")) {
      val result = type.name.split(".")
      customTypeRPCModule = result[0].let { moduleName ->
        project.modules.first { module ->
          module.name == moduleName
        }
      }
      customTypeName = result[1]
    } else {
      customTypeRPCModule = rpcModule
      customTypeName = type.name
    }
    // Check if it's a custom type
    return customTypeRPCModule.customTypes.firstOrNull { moduleCustomType ->
      moduleCustomType.name == customTypeName
    }?.let { customTypeObj ->
      val builder = StringBuilder()
      val typeNameWithModulePrefix = tsGenHelper.getQualifiedName(customTypeName, customTypeRPCModule.name, true)

      builder.append("new $typeNameWithModulePrefix(")
      customTypeObj.attributes.forEachIndexed { index, attribute ->
        builder.append(
          attributeValueGenerator(
            customTypeRPCModule,
            attribute.type,
            attribute,
            parentNamespaceName,
            rpc,
            customTypeObj
          )
        )
        // Constructor arguments are separated by ", ", and none follows the last one.
        if (index != customTypeObj.attributes.size - 1) {
          builder.append(", ")
        }
      }
      builder.append(")")

      builder.toString()
    }
  }

  /**
   * Resolves the module and name like getValueForCustomTypeOrNull, including the exception for an
   * unknown module, but looks for a module enum instead.
   */
  private fun getValueForCustomEnumTypeOrNull(
    rpcModule: RPCProject.Module,
    type: Type.Custom,
    customType: CustomType?,
    rpc: RPC?
  ): String? {
    val customTypeRPCModule: RPCProject.Module
    val customTypeName: String
    if (type.name.contains(".")) {
      val result = type.name.split(".")
      customTypeRPCModule = result[0].let { moduleName ->
        project.modules.first { module ->
          module.name == moduleName
        }
      }
      customTypeName = result[1]
    } else {
      customTypeRPCModule = rpcModule
      customTypeName = type.name
    }
    // check if it's enum
    val customTypeEnum = customTypeRPCModule.enums.firstOrNull { moduleEnum ->
      moduleEnum.name == customTypeName
    }

    // A case with arguments gives "new Q.Case(args)", a case with no arguments in a generic enum
    // gives "new Q.Case()", and a simple enum gives "Q.Q.case". Here Q is the qualified name and
    // case keeps its original spelling.
    return if (customTypeEnum != null) {
      // Return random valid value
      // Get random case
      val randomEnumCase = customTypeEnum.cases.random()
      // Check if any case has attributes
      val isGenericEnumType = customTypeEnum.cases.any { enumCase -> enumCase.attributes.isNotEmpty() }
      if (isGenericEnumType) {
        // Generic enum

        // Does this enum case have attributes
        if (randomEnumCase.attributes.isNotEmpty()) {
          val builder = StringBuilder()
          val typeNameWithModulePrefix = tsGenHelper.getQualifiedName(customTypeName, customTypeRPCModule.name, true)
          builder.append("new $typeNameWithModulePrefix.${StringHelper.pascalCase(randomEnumCase.name)}(")
          for ((index, attribute) in randomEnumCase.attributes.withIndex()) {
            // Each case argument gets the namespace "Q.<PascalCase case>Enums". Only a custom-type
            // argument passes it further down, since the valid generator forwards it only there.
            val parentNamespaceName = tsGenHelper.getQualifiedName(customTypeName, customTypeRPCModule.name, true) +
              "." +
              StringHelper.pascalCase(randomEnumCase.name) +
              "Enums"
            builder.append(
              getValidValueForAttributeType(
                customTypeRPCModule,
                attribute.type,
                attribute,
                parentNamespaceName = parentNamespaceName,
                rpc = rpc,
                customType = customType
              )
            )
            // Case arguments are separated by a bare comma, the same as for inline generic enums.
            if (index != randomEnumCase.attributes.size - 1) {
              builder.append(",")
            }
          }

          builder.append(")")

          builder.toString()
        } else {
          val typeNameWithModulePrefix = tsGenHelper.getQualifiedName(customTypeName, customTypeRPCModule.name, true)
          "new $typeNameWithModulePrefix.${StringHelper.pascalCase(randomEnumCase.name)}()"
        }
      } else {
        // Simple Enum. ex: enum loginMode: emailOTP, smsOTP, appOTP, password
        val typeNameWithModulePrefix = tsGenHelper.getQualifiedName(customTypeName, customTypeRPCModule.name, true)
        "$typeNameWithModulePrefix.$typeNameWithModulePrefix.${randomEnumCase.name}"
      }
    } else {
      // Null here makes both value generators throw IllegalArgumentException for the type.
      null
    }
  }

  /**
   * Appends, in order: startsWith, random filler, contains, a regex sample, letter padding up to
   * minSize, then endsWith.
   */
  private fun buildValidString(type: Type.String): String {
    val stringBuilder = StringBuilder()
    // startsWith attribute
    type.validations.startsWith?.let { stringBuilder.append(it) }

    // random string longer than minSize where maxSize leaves room, none where a regex sample takes its place
    val fillerSize = type.validations.maxSize - stringBuilder.length - (type.validations.contains?.length ?: 0) - (type.validations.endsWith?.length ?: 0)
    // Without a regex, the filler length is min(minSize + 1, room left). For example, with minSize
    // 3, maxSize 10, startsWith "ab" and endsWith "z", the room left is 10 - 2 - 0 - 1 = 7, so the
    // filler is 4 characters long. When a regex is set, the filler is empty and the regex sample
    // takes its place.
    stringBuilder.append(rpcTestHelper.generateRandomString(if (type.validations.matches == null) minOf(type.validations.minSize + 1, fillerSize) else 0))

    // contains attribute
    type.validations.contains?.let { stringBuilder.append(it) }

    // randomString following regex
    type.validations.matches?.let { regex ->
      var randomRegexString = faker.regexify(regex)
      // Regenerates the sample until it fits before endsWith within maxSize. The loop has no retry
      // limit, so the regex must be able to produce a short enough string.
      while (stringBuilder.length + (type.validations.endsWith?.length ?: 0) + randomRegexString.length > type.validations.maxSize) {
        randomRegexString = faker.regexify(regex)
      }

      stringBuilder.append(randomRegexString)
    }

    // If the string is shorter than minSize
    if (stringBuilder.length < type.validations.minSize) {
      // The padding length is picked at random from (minSize - length) to (min(maxSize, minSize +
      // 1) - length), inclusive. For example, with minSize 5, maxSize 10 and length 2, the range
      // is 3..4. Faker's letterify replaces each '?' with a random letter.
      val missingLen =
        minOf(type.validations.maxSize, type.validations.minSize + 1) - stringBuilder.length
      stringBuilder.append(
        faker.letterify(
          "?".repeat((type.validations.minSize - stringBuilder.length..missingLen).random().toInt())
        )
      )
    }

    // endsWith attribute
    type.validations.endsWith?.let { stringBuilder.append(it) }
    // Backslashes and double quotes are removed, so the text can sit inside the quoted literal the
    // caller builds.
    return stringBuilder.toString().replace("\\", "")
      .replace("\"", "")
  }

  /**
   * Import sources are the request, response and error attributes, each expanded to every nested
   * attribute. The error imports from tsGenHelper are appended after them, with no removal of
   * duplicates between the two lists.
   */
  fun getImportInfoForAllImportedTypesForRPC(rpc: RPC, rpcModule: RPCProject.Module): List<ImportInfo> {
    val customTypeImports =
      getImportInfoForAllImportedTypes(rpc.request + rpc.response + rpc.errors.flatMap { rpcError -> rpcError.attributes }, rpcModule)
    val errorImports = tsGenHelper.getImportInfoListForError(rpc.errors, rpcModule)
    return customTypeImports + errorImports
  }

  /** The imports of every custom type and enum that the test values of [attributes] use, however deep they nest. */
  fun getImportInfoForAllImportedTypes(attributes: List<Attribute>, rpcModule: RPCProject.Module): List<ImportInfo> =
    tsGenHelper.getImportInfoListForCustomType(attributes.flatMap { attribute -> getAllNestedAttributes(attribute, rpcModule) }, rpcModule)

  /**
   * This attribute of [module] as a file of [fileModule] names its custom type or list element type:
   * a type of [module] with its module's prefix, a type of [fileModule] without one.
   */
  private fun Attribute.namedFrom(module: RPCProject.Module, fileModule: RPCProject.Module): Attribute {
    // A qualified name loses the file module's prefix, and any other qualified name stays as it
    // is. An unqualified name gets the owning module's prefix. For example, with module billing
    // and fileModule shop, "Invoice" becomes "billing.Invoice", "shop.Cart" becomes "Cart", and
    // "core.Id" stays unchanged.
    fun named(type: Type.Custom) =
      Type.Custom(if ("." in type.name) type.name.removePrefix("${fileModule.name}.") else "${module.name}.${type.name}")
    val currentType = type
    return when {
      // Attributes from the file's own module are left as they are.
      module.name == fileModule.name -> this
      currentType is Type.Custom -> copy(type = named(currentType))
      // Only a Custom type, or a list one level deep whose elements are Custom, is renamed; deeper
      // lists and enum types keep their names.
      currentType is Type.List && currentType.elementType is Type.Custom -> copy(type = currentType.copy(elementType = named(currentType.elementType)))
      else -> this
    }
  }

  /**
   * Joins the attributes of all cases, keeping case order.
   */
  private fun getAllAttributes(enumCases: List<Enum.EnumCase>): List<Attribute> {
    return enumCases.flatMap { enumCase ->
      enumCase.attributes
    }
  }

  /**
   * Depth-first: the attribute comes first, then everything reachable through inline enum cases,
   * list elements that are enums or custom types, and custom-type fields. A list of lists is not
   * descended into.
   */
  private fun getAllNestedAttributes(
    attribute: Attribute,
    rpcModule: RPCProject.Module
  ): List<Attribute> {
    val allAttributes = mutableListOf<Attribute>()
    allAttributes.add(attribute)
    val currentType = attribute.type

    if (currentType is Type.Enum) {
      allAttributes.addAll(getAllAttributes(currentType.cases).flatMap { nestedAttribute ->
        getAllNestedAttributes(nestedAttribute, rpcModule)
      })
    } else if (currentType is Type.List) {
      val elementType = currentType.elementType
      if (elementType is Type.Enum) {
        allAttributes.addAll(getAllAttributes(elementType.cases).flatMap { nestedAttribute ->
          getAllNestedAttributes(nestedAttribute, rpcModule)
        })
      } else if (elementType is Type.Custom) {
        if (elementType.name.contains(".")) {
          // With limit 2, "a.b.c" splits into module "a" and name "b.c". An unknown module or type
          // name adds nothing here, and no error is raised.
          val result = elementType.name.split(".", limit = 2)
          val customTypeRPCModule = project.modules.firstOrNull { module ->
            module.name == result.first()
          }
          val customTypeName = result.last()
          customTypeRPCModule?.customTypes?.firstOrNull { customType -> customType.name == customTypeName }
            ?.let { customType ->
              allAttributes.addAll(
                customType.attributes.flatMap { nestedAttribute ->
                  getAllNestedAttributes(nestedAttribute, customTypeRPCModule).map { it.namedFrom(customTypeRPCModule, rpcModule) }
                }
              )
            }
        } else {
          // An unqualified element type is looked up only in rpcModule, and its nested attributes
          // keep their names.
          val customType = rpcModule.customTypes.firstOrNull { moduleCustomType ->
            moduleCustomType.name == elementType.name
          }
          if (customType != null) {
            allAttributes.addAll(
              customType.attributes.flatMap { nestedAttribute ->
                getAllNestedAttributes(nestedAttribute, rpcModule)
              }
            )
          }
        }
      }
    } else if (currentType is Type.Custom) {
      if (currentType.name.contains(".")) {
        // Same split and silent skip for unknown names as the list branch, applied here to a
        // direct custom-type attribute.
        val result = currentType.name.split(".", limit = 2)
        val customTypeRPCModule = project.modules.firstOrNull { module ->
          module.name == result.first()
        }
        val customTypeName = result.last()
        customTypeRPCModule?.customTypes?.firstOrNull { customType -> customType.name == customTypeName }
          ?.let { customType ->
            allAttributes.addAll(
              customType.attributes.flatMap { nestedAttribute ->
                getAllNestedAttributes(nestedAttribute, customTypeRPCModule).map { it.namedFrom(customTypeRPCModule, rpcModule) }
              }
            )
          }
      } else {
        // An unqualified custom type is looked up only in rpcModule; if no type has that name,
        // only the attribute itself is returned.
        val customType = rpcModule.customTypes.firstOrNull { moduleCustomType ->
          moduleCustomType.name == currentType.name
        }
        if (customType != null) {
          allAttributes.addAll(
            customType.attributes.flatMap { nestedAttribute ->
              getAllNestedAttributes(nestedAttribute, rpcModule)
            }
          )
        }
      }
    }

    // A type reached through several attributes appears once for each path.
    return allAttributes
  }
}
