/*
 * Builds Kotlin source-code expressions, as strings, that supply valid or invalid test values for
 * attributes of an RPC project's model. getValidValueForAttribute and getInvalidValueForAttribute
 * pass an attribute's type to two recursive generators that switch on the type variant. Lists,
 * custom types and enum cases with attributes call back into the same generator for each element
 * or attribute. Enum values get a dotted path prefix that several path helpers build from where
 * the enum type is used. Values are drawn at random on each call through Kotlin Random and a Faker
 * instance, so repeated runs give different text.
 */
package com.lormedex.eaglegen.generator.helpers.rpcGen

import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.CustomType
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.ast.rpcGen.Type
import com.lormedex.eaglegen.ast.rpcGen.Type as RPCType
import com.lormedex.eaglegen.ast.rpcGen.Type.Bytes
import com.lormedex.eaglegen.ast.rpcGen.Type.Custom
import com.lormedex.eaglegen.ast.rpcGen.Type.Enum
import com.lormedex.eaglegen.ast.rpcGen.Type.Int32
import com.lormedex.eaglegen.ast.rpcGen.Type.Int64
import com.lormedex.eaglegen.ast.rpcGen.Type.PhoneNumber
import com.lormedex.eaglegen.generator.helpers.StringHelper.kebabCase
import com.lormedex.eaglegen.generator.helpers.StringHelper.pascalCase
import java.time.LocalDate
import kotlin.math.max
import kotlin.random.Random
import net.datafaker.Faker

/**
 * Holds the project so that dotted custom-type names of the form Module.Type can be resolved
 * against any of its modules, not only the module passed in.
 */
class RPCTestHelper(private val rpcProject: RPCProject) {

    /**
     * Supplies the type names written into generated constructor calls and list type arguments.
     */
    private val rpcProjectHelper = RPCProjectHelper(rpcProject)
    /**
     * Used only to expand a string attribute's matches pattern into text for that regex.
     */
    private val faker = Faker()

    /**
     * Optional attributes always get the literal null, whatever their type; required ones get a
     * random valid expression. customType is passed on as the parent, which the enum branch needs
     * to build its path prefix.
     */
    fun getValidValueForAttribute(
        rpcModule: RPCProject.Module,
        attribute: Attribute,
        customType: CustomType? = null,
        rpc: RPC? = null
    ): String {
        if (attribute.optional) {
            return "null"
        }
        return getValidValueForAttributeType(rpcModule, attribute.type, attribute, customType, rpc)
    }

    /**
     * True only for the ValidateSLT and ValidateWT RPCs of the module named auth; the same RPC
     * names in another module give false.
     */
    fun isAuthRPC(rpc: RPC, module: RPCProject.Module): Boolean {
        val isAuthModule = module.name == "auth"
        val isValidateRPC = rpc.name == "ValidateSLT" || rpc.name == "ValidateWT"
        return isAuthModule && isValidateRPC
    }

    /**
     * Every privilege of every module, each wrapped in double quotes and joined with ", ", so one
     * module with privileges read and write gives "read", "write". Modules without a privilege
     * block are skipped, and a project with none gives an empty string.
     */
    fun getAllPrivileges(): String {
        return rpcProject.modules.mapNotNull { module ->
            module.privilege?.privileges?.map { "\"$it\"" }
        }.flatten().joinToString(", ")
    }

    /**
     * Unlike the valid variant, an optional attribute still gets an out-of-range value rather than
     * null, and no parent custom type is passed.
     */
    fun getInvalidValueForAttribute(
        rpcModule: RPCProject.Module,
        attribute: Attribute,
        rpc: RPC? = null
    ): String {
        return getInvalidValueForAttributeType(rpcModule, attribute.type, attribute, rpc = rpc)
    }

    /**
     * Produces an expression that breaks one size or range rule of the type. List elements stay
     * valid, while custom types and enum cases with attributes have every attribute generated by
     * this same function, so a single nested attribute with no invalid form, such as Boolean,
     * makes the whole call throw.
     */
    fun getInvalidValueForAttributeType(
        rpcModule: RPCProject.Module,
        attributeType: Type,
        attribute: Attribute?,
        parentCustomType: CustomType? = null,
        rpc: RPC?
    ): String =
        when (attributeType) {
            is Int32 -> {
                // Int.MAX_VALUE marks an unbounded maximum: minValue 1 and maxValue 100 give
                // "101", while minValue 5 with no maximum gives "4". The Float branch below
                // appends ".00" to the whole-number result, turning "6" into "6.00".
                getInvalidValue(attributeType.validations.minValue, attributeType.validations.maxValue, Int.MAX_VALUE)
            }

            is Int64 -> {
                "${
                    getInvalidValue(
                        attributeType.validations.minValue,
                        attributeType.validations.maxValue,
                        Long.MAX_VALUE
                    )
                }L"
            }

            is RPCType.Float -> {
                "${
                    getInvalidValue(
                        attributeType.validations.minValue,
                        attributeType.validations.maxValue,
                        Double.MAX_VALUE
                    )
                }.00"
            }

            is RPCType.String -> {
                "\"${
                    generateRandomString(
                        getInvalidValue(
                            attributeType.validations.minSize,
                            attributeType.validations.maxSize,
                            Long.MAX_VALUE
                        ).toLong()
                    )
                }\""
            }

            is Bytes -> {
                "\"${
                    generateRandomString(
                        getInvalidValue(
                            attributeType.validations.minSize,
                            attributeType.validations.maxSize,
                            Long.MAX_VALUE
                        ).toLong()
                    )
                }\".toByteArray()"
            }

            is PhoneNumber -> {
                // The number written is a fixed literal; it is produced only when the type names
                // at least one country, otherwise generation stops here.
                if (attributeType.validations.countries.isEmpty()) {
                    throw IllegalArgumentException("Cannot generate invalid value for phoneNumber if no countries are provided: $attributeType")
                }
                """${rpcProjectHelper.getFullyQualifiedTypeNameForType(attributeType)}("+872329999")"""
            }

            is Enum -> {
                // The prefix is the custom-type path followed by the enum-case path, each empty
                // when the enum is not used in that place.
                StringBuilder().run {
                    append(
                        getCustomTypeLocalPathImport(
                            rpcModule = rpcModule,
                            type = attributeType,
                            parentCustomType = parentCustomType
                        )
                    )
                    append(
                        getEnumTypeLocalPathImport(
                            rpcModule = rpcModule,
                            type = attributeType
                        )
                    )
                    // Captures only the prefix appended so far, so nested enum attributes inside
                    // the chosen case can reuse it; the case expression appended next is not part
                    // of it.
                    val qualifiedPath = toString()
                    append(
                        getRandomEnumCaseWithPathImport(
                            rpcModule = rpcModule,
                            rpc = rpc,
                            type = attributeType,
                            attributeValueGenerator = ::getInvalidValueForAttributeType,
                            qualifiedPath = qualifiedPath
                        )
                    )
                    this.toString()
                }
            }

            is RPCType.List -> {
                // Picks a count that breaks the size rule: one above maxSize when there is no
                // minimum, otherwise one below minSize. minSize 0 with maxSize 4 gives 5 elements,
                // and minSize 3 gives 2; each element is itself valid.
                val itemCount = if (attributeType.validations.minSize == 0L) {
                    attributeType.validations.maxSize + 1
                } else {
                    attributeType.validations.minSize - 1L
                }
                StringBuilder().run {
                    append("listOf")

                    val elementType = attributeType.elementType
                    // Custom element types go through the module's qualified custom-type name and
                    // all others through their fully qualified type name; the explicit type
                    // argument keeps listOf typed even when no elements are written.
                    if (elementType is RPCType.Custom) {
                        append("<${rpcProjectHelper.getQualifiedNameForCustomTypeName(elementType.name, rpcModule)}>")
                    } else {
                        append("<${rpcProjectHelper.getFullyQualifiedTypeNameForType(attributeType.elementType)}>")
                    }
                    append("(")
                    for (i in 1..itemCount) {
                        append(
                            getValidValueForAttributeType(
                                rpcModule = rpcModule,
                                attributeType = attributeType.elementType,
                                attribute = attribute,
                                rpc = rpc
                            )
                        )
                        // Each element is followed by a comma, the last one included; Kotlin
                        // accepts a trailing comma in an argument list.
                        append(",")
                    }
                    append(")")
                    toString()
                }
            }

            is Custom -> {
                // The name is looked up first as a custom type and then as an enum in the resolved
                // module; a name matching neither throws.
                getValueForCustomTypeOrNull(rpcModule, rpc, attributeType, ::getInvalidValueForAttributeType)
                    ?: getValueForCustomEnumTypeOrNull(rpcModule, attributeType, rpc, ::getInvalidValueForAttributeType)
                    ?: throw IllegalArgumentException("Cannot have autogenerated values for type: $attributeType")
            }

            is RPCType.Date,
            is RPCType.URL,
            is RPCType.Timestamp,
            is RPCType.UUID,
            is RPCType.EmailId,
            is RPCType.Boolean -> {
                // These types have no invalid form here, so any attribute of one of them, even one
                // nested in a custom type, makes invalid generation fail.
                throw IllegalArgumentException("Cannot generate invalid value for type: $attributeType")
            }
        }

    /**
     * Mirror of the invalid generator that returns an expression meeting the type's validations.
     * It is also passed by reference to the custom-type and enum helpers, which call it back for
     * each nested attribute.
     */
    private fun getValidValueForAttributeType(
        rpcModule: RPCProject.Module,
        attributeType: Type,
        attribute: Attribute?,
        parentCustomType: CustomType? = null,
        rpc: RPC? = null
    ): String =
        when (attributeType) {
            is RPCType.Boolean -> {
                // The range 0..10 holds six even numbers out of eleven, so true comes up slightly
                // more often than false. Bytes get min(minSize + 3, maxSize) random characters, so
                // minSize 2 with maxSize 4 gives 4.
                if ((0..10).random() % 2 == 0) "true" else "false"
            }

            is RPCType.Bytes -> {
                "\"${generateRandomString(minOf(attributeType.validations.minSize + 3, attributeType.validations.maxSize))}\".toByteArray()"
            }

            is Custom -> {
                getValueForCustomTypeOrNull(rpcModule, rpc, attributeType, ::getValidValueForAttributeType)
                    ?: getValueForCustomEnumTypeOrNull(rpcModule, attributeType, rpc, ::getValidValueForAttributeType)
                    ?: throw IllegalArgumentException("Cannot have autogenerated values for type: $attributeType")
            }

            is RPCType.Date -> {
                // Draws a day offset to pick a uniformly random day from 1900-01-01 through
                // 2025-12-31 inclusive. LocalDate.toString yields the ISO form that
                // LocalDate.parse reads back in the generated code.
                val startDate = LocalDate.of(1900, 1, 1)
                val endDate = LocalDate.of(2025, 12, 31)
                val daysBetween = endDate.toEpochDay() - startDate.toEpochDay()
                val randomDays = (0L..daysBetween).random()
                val localDate = LocalDate.ofEpochDay(startDate.toEpochDay() + randomDays)
                "java.time.LocalDate.parse(\"$localDate\")"
            }

            is RPCType.EmailId -> {
                "${rpcProjectHelper.getFullyQualifiedTypeNameForType(attributeType)}(\"${
                    generateRandomString(
                        10,
                    )
                }@example.com\")"
            }

            is Enum -> {
                StringBuilder().run {
                    // RPC paths are added only for an enum used directly by the RPC's own request,
                    // response or error attributes; inside a custom type the custom-type path
                    // below is used instead.
                    if (parentCustomType == null) {
                        // Inside the lambda, rpc still means the parameter, because the new val is
                        // not yet in scope. The result is non-null only when that RPC belongs to
                        // this module.
                        val rpc = rpcModule.rpcs.firstOrNull { it == rpc }
                        if (rpc != null) {
                            append(getRPCLocalPathImport(rpc, rpc.request, attributeType, "Request"))
                            append(getRPCLocalPathImport(rpc, rpc.response, attributeType, "Response"))
                            // Error paths also carry the error code in PascalCase between Error
                            // and the attribute name.
                            rpc.errors.forEach { error ->
                                append(getRPCLocalPathImport(rpc, error.attributes, attributeType, "Error", error))
                            }
                        }
                    }
                    append(
                        getCustomTypeLocalPathImport(
                            rpcModule = rpcModule,
                            type = attributeType,
                            parentCustomType = parentCustomType
                        )
                    )
                    append(
                        getEnumTypeLocalPathImport(
                            rpcModule = rpcModule,
                            type = attributeType
                        )
                    )
                    // Holds every path segment gathered above and is passed on, so enum-typed
                    // attributes inside the chosen case are written with the same prefix.
                    val qualifiedPath = toString()
                    append(
                        getRandomEnumCaseWithPathImport(
                            rpcModule = rpcModule,
                            rpc = rpc,
                            type = attributeType,
                            attributeValueGenerator = ::getValidValueForAttributeType,
                            qualifiedPath = qualifiedPath
                        )
                    )
                    this.toString()
                }
            }

            is RPCType.Float -> getRandomFloatValue(attributeType).toString()

            is Int32 -> getRandomInt32Value(attributeType).toString()

            is Int64 -> "${getRandomInt64Value(attributeType)}L"

            is RPCType.List -> {
                StringBuilder().run {
                    append("listOf")
                    val elementType = attributeType.elementType
                    if (elementType is RPCType.Custom) {
                        append("<${rpcProjectHelper.getQualifiedNameForCustomTypeName(elementType.name, rpcModule)}>")
                    } else {
                        append("<${rpcProjectHelper.getFullyQualifiedTypeNameForType(attributeType.elementType)}>")
                    }
                    append("(")
                    // The loop runs from 0 to minSize inclusive, so it emits minSize + 1 elements,
                    // e.g. minSize 2 gives three, but never more than maxSize.
                    val itemCount = attributeType.validations.minSize
                    for (i in 0L..minOf(itemCount, attributeType.validations.maxSize - 1)) {
                        append(
                            getValidValueForAttributeType(
                                rpcModule = rpcModule,
                                attributeType = attributeType.elementType,
                                attribute = attribute,
                                rpc = rpc
                            )
                        )
                        append(",")
                    }
                    append(")")
                    toString()
                }
            }

            is PhoneNumber -> "${rpcProjectHelper.getFullyQualifiedTypeNameForType(attributeType)}(\"+91 9999999999\")"

            is RPCType.String -> "\"\"\"${buildValidString(attributeType)}\"\"\"".trimIndent()

            is RPCType.Timestamp -> "java.time.Instant.now()"

            is RPCType.URL -> "java.net.URI(\"https://example.com/${generateRandomString(4)}\").toURL()"

            is RPCType.UUID -> "java.util.UUID.randomUUID()"
        }

    /**
     * Picks one case at random. A basic enum gives just the case name, which the caller appends to
     * its prefix. Any other enum gives the PascalCase case name called with named arguments, each
     * filled in by the given generator with no parent custom type.
     */
    private fun getRandomEnumCaseWithPathImport(
        rpcModule: RPCProject.Module,
        rpc: RPC?,
        type: Enum,
        attributeValueGenerator: (
            rpcModule: RPCProject.Module,
            attributeType: Type,
            attribute: Attribute?,
            parentCustomType: CustomType?,
            rpc: RPC?
        ) -> String,
        qualifiedPath: String
    ): String {
        val randomCase = type.cases.random()
        return if (isBasicEnum(type)) {
            randomCase.name
        } else {
            StringBuilder().run {
                val namespace = pascalCase(randomCase.name)
                append(namespace)
                append("(")
                randomCase.attributes.forEach {
                    append("${it.name} = ")
                    // An enum-typed attribute gets the caller's path, the case name and the
                    // attribute name in PascalCase ahead of its value. With an empty path, case
                    // active and attribute reason, the result is Active.Reason. followed by the
                    // value.
                    if (it.type is Enum) {
                        append(qualifiedPath)
                        append(namespace)
                        append(".")
                        append(pascalCase(it.name))
                        append(".")
                    }
                    append(attributeValueGenerator(rpcModule, it.type, it, null, rpc))
                    append(",")
                }
                append(")")
                toString()
            }
        }
    }

    /**
     * Writes RpcNameRPC.Request.AttrName. for each attribute in the list whose type equals the
     * enum type, with the error code placed after Error for error attributes. Several matches are
     * joined end to end, and no match gives an empty string.
     */
    private fun getRPCLocalPathImport(
        rpc: RPC,
        attributeList: List<Attribute>,
        type: Type,
        typeName: String,
        error: RPC.Error? = null
    ): String {
        return StringBuilder().run {
            attributeList.filter { it.type == type }.forEach { attribute ->
                append("${rpc.name}RPC")
                append(".")
                append(typeName)
                append(".")
                error?.let {
                    append(pascalCase(error.code))
                    append(".")
                }
                append(pascalCase(attribute.name))
                append(".")
            }
            toString()
        }
    }

    /**
     * Scans every case of every enum in the module and takes, per case, the first attribute of the
     * given type, writing package.Enum.Case.Attribute. for it. Matches in several cases are joined
     * end to end.
     */
    private fun getEnumTypeLocalPathImport(
        rpcModule: RPCProject.Module,
        type: Enum,
    ): String {
        return StringBuilder().run {
            rpcModule.enums.forEach { enum ->
                enum.cases.forEach { enumCase ->
                    enumCase.attributes.firstOrNull { it.type == type }?.let { attribute ->
                        append(rpcModule.rpcPackage.packageName)
                        append(".")
                        append(enum.name)
                        append(".")
                        append(pascalCase(enumCase.name))
                        append(".")
                        append(pascalCase(attribute.name))
                        append(".")
                    }
                }
            }
            toString()
        }
    }

    /**
     * Writes package.CustomType.Attribute. for the first attribute of the parent custom type whose
     * type equals the given one. With no parent, or a parent not declared in this module, the
     * result is empty.
     */
    private fun getCustomTypeLocalPathImport(
        rpcModule: RPCProject.Module,
        type: Type,
        parentCustomType: CustomType?,
    ): String {
        return StringBuilder().run {
            val customType = rpcModule.customTypes.firstOrNull { it.name == parentCustomType?.name }
            if (customType != null) {
                customType.attributes.firstOrNull { it.type == type }?.run {
                    append(rpcModule.rpcPackage.packageName)
                    append(".")
                    append(customType.name)
                    append(".")
                    append(pascalCase(this.name))
                    append(".")
                }
            }
            toString()
        }
    }

    /**
     * Handles a Custom type that names an enum. A dotted name such as Billing.Status switches to
     * the module named by the kebab-case form of the first part and uses the second part as the
     * enum name; first() throws NoSuchElementException when no module has that name. Returns null
     * when no enum matches, so the caller can fall through.
     */
    private fun getValueForCustomEnumTypeOrNull(
        rpcModule: RPCProject.Module,
        type: Custom,
        rpc: RPC?,
        attributeValueGenerator: (
            rpcModule: RPCProject.Module,
            attributeType: Type,
            attribute: Attribute?,
            parentCustomType: CustomType?,
            rpc: RPC?
        ) -> String
    ): String? {
        var module = rpcModule
        val typeName = if (type.name.contains(".")) {
            val parts = type.name.split(".")
            val moduleName = parts[0]
            module = rpcProject.modules.first { it.name == kebabCase(moduleName) }
            parts[1]
        } else {
            type.name
        }
        // Only the segment after the last dot is compared, and only the first enum with that name
        // is used.
        return module.enums.firstOrNull { it.name == typeName.substringAfterLast(".") }
            ?.let {
                val enumCase = it.cases.random()
                // A basic enum gives Qualified.Name.CASE with the case name unchanged. A case with
                // attributes uses the PascalCase case name as a constructor call.
                if (isBasicEnum(it)) {
                    "${rpcProjectHelper.getQualifiedNameForCustomTypeName(typeName, module)}.${enumCase.name}"
                } else {
                    StringBuilder().run {
                        append("${rpcProjectHelper.getQualifiedNameForCustomTypeName(typeName, module)}.${pascalCase(enumCase.name)}")
                        append("(")
                        enumCase.attributes.forEach { attribute ->
                            append("${attribute.name} = ")
                            // Each attribute's parent is the custom type the attribute itself has,
                            // if any. No RPC is passed, so nested enums get no RPC path.
                            append(
                                attributeValueGenerator(
                                    module,
                                    attribute.type,
                                    attribute,
                                    getCustomTypeOrNull(module, attribute.type),
                                    null
                                )
                            )
                            append(",")
                        }
                        append(")")
                        toString()
                    }
                }
            }
    }

    /**
     * Looks up a Custom type only in the given module, by the part of its name after the last dot;
     * any non-Custom type gives null.
     */
    private fun getCustomTypeOrNull(
        rpcModule: RPCProject.Module,
        type: Type
    ): CustomType? {
        if (type is Custom) {
            return rpcModule.customTypes.firstOrNull {
                it.name == type.name.substringAfterLast(".")
            }
        }
        return null
    }

    /**
     * Resolves the module the same way as the enum helper. A declared custom type gives a
     * constructor call with one named argument per attribute, each made by the given generator
     * with this type as parent and the RPC passed through. An unknown name gives null.
     */
    private fun getValueForCustomTypeOrNull(
        rpcModule: RPCProject.Module,
        rpc: RPC?,
        type: RPCType.Custom,
        attributeValueGenerator: (
            rpcModule: RPCProject.Module,
            attributeType: Type,
            attribute: Attribute?,
            parentCustomType: CustomType?,
            rpc: RPC?
        ) -> String
    ): String? {
        var module = rpcModule
        val typeName = if (type.name.contains(".")) {
            val parts = type.name.split(".")
            val moduleName = parts[0]
            module = rpcProject.modules.first { it.name == kebabCase(moduleName) }
            parts[1]
        } else {
            type.name
        }
        return module.customTypes.firstOrNull { it.name == typeName }?.let {
            StringBuilder().run {
                // Unlike the enum helper, this passes the full dotted type name, not just the part
                // after the module, to the qualified-name lookup.
                append("${rpcProjectHelper.getQualifiedNameForCustomTypeName(type.name, module)}(")
                it.attributes.forEach { attribute ->
                    append("${attribute.name} = ")
                    append(attributeValueGenerator(module, attribute.type, attribute, it, rpc))
                    append(",")
                }
                append(")")
                toString()
            }
        }
    }

    /**
     * True when no case has attributes, so every case can be written as a plain name instead of a
     * constructor call.
     */
    private fun isBasicEnum(type: Enum): Boolean {
        return type.cases.all { it.attributes.isEmpty() }
    }

    /**
     * Same test for a module's enum declarations, used when a Custom type name resolves to an
     * enum.
     */
    private fun isBasicEnum(enumType: com.lormedex.eaglegen.ast.rpcGen.Enum): Boolean {
        return enumType.cases.all { it.attributes.isEmpty() }
    }

    internal fun getRandomInt64Value(type: Int64): Long {
        // The MIN/MAX sentinels mean "unbounded". An unbounded minimum starts at 0, or at a maximum
        // below 0, and an unbounded maximum allows ten above the start: min 5 and no max give
        // 5..15, neither bound gives 0..10.
        val start = if (type.validations.minValue == Long.MIN_VALUE) minOf(0L, type.validations.maxValue) else type.validations.minValue
        val end = if (type.validations.maxValue == Long.MAX_VALUE) start + 10 else type.validations.maxValue

        return (start..end).random()
    }

    /**
     * Same bounds as the Int64 version, with Int.MIN_VALUE and Int.MAX_VALUE as the unbounded
     * markers: min 3 and no max give 3..13.
     */
    internal fun getRandomInt32Value(type: Int32): Int {
        val start = if (type.validations.minValue == Int.MIN_VALUE) minOf(0, type.validations.maxValue) else type.validations.minValue
        val end = if (type.validations.maxValue == Int.MAX_VALUE) start + 10 else type.validations.maxValue

        return (start..end).random()
    }

    /**
     * -Double.MAX_VALUE marks an unbounded minimum, since Double.MIN_VALUE is the smallest
     * positive value, not the most negative. No minimum with max -2.0 gives start and end both
     * -2.0.
     */
    internal fun getRandomFloatValue(type: RPCType.Float): Double {
        val start = if (type.validations.minValue == -Double.MAX_VALUE) minOf(0.0, type.validations.maxValue) else type.validations.minValue
        val end = if (type.validations.maxValue == Double.MAX_VALUE) start + 10 else type.validations.maxValue

        // Any value from start up to end, fractions included, so 1.5..3.9 never gives 1.0.
        return start + (end - start) * Random.nextDouble()
    }

    /**
     * Draws each character independently from the 62 letters and digits. The length is narrowed to
     * Int, and zero gives an empty string.
     */
    internal fun generateRandomString(length: Long): String {
        val charPool = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        return List(length.toInt()) { charPool.random() }
            .joinToString("")
    }

    /**
     * Writes the prefix, the contains text, the filler and the suffix in that order. The contains
     * text is skipped when startsWith or endsWith already holds it, so startsWith abc with
     * contains bc adds nothing.
     */
    private fun buildValidString(type: RPCType.String): String = buildString {
        val startsWithContent = type.validations.startsWith?.also { append(it) }
        type.validations.contains?.let { containsContent ->
            val containsAlready = startsWithContent?.contains(containsContent) == true ||
                    type.validations.endsWith?.contains(containsContent) == true

            if (!containsAlready) {
                append(containsContent)
            }
        }
        val remainingSpace = if (type.validations.maxSize != Long.MAX_VALUE) {
            // `length` is the builder's current length, so this is the space left after the text
            // so far and the suffix. E.g. maxSize 20 with a two-character prefix and suffix leaves
            // 16. With no maximum, the filler is 10 characters, or what minSize still needs.
            type.validations.maxSize - length - (type.validations.endsWith?.length ?: 0)
        } else {
            max(10L, type.validations.minSize - length - (type.validations.endsWith?.length ?: 0))
        }

        // With a pattern, Faker's regexify makes text for that regex in place of filler. Without
        // one, the filler is exactly remainingSpace random characters.
        type.validations.matches?.let { pattern ->
            val generatedPattern = faker.regexify(pattern)
            val truncatedContent = if (generatedPattern.length > remainingSpace) {
                // Text longer than the space is cut to one less than remainingSpace, never below
                // zero: a space of 16 keeps 15 characters.
                generatedPattern.take(max(0L, remainingSpace - 1).toInt())
            } else {
                generatedPattern
            }
            append(truncatedContent)
        } ?: append(generateRandomString(remainingSpace))
        // The suffix goes last, and its length was already subtracted when the space was computed.
        // The replacements after the builder apply to the whole result. The String branch wraps it
        // in a triple-quoted literal, where $ would start a template and quotes could end the
        // literal early.
        type.validations.endsWith?.let { append(it) }
    }.replace("$", "_").replace("\"", "")

    // Returns a value just outside the allowed range: below the minimum when the maximum is unbounded.
    fun <T> getInvalidValue(minValue: T, maxValue: T, maxBound: T): String where T : Number, T : Comparable<T> {
        // Bounds are compared in their own type, but the result is built through toLong, so
        // fractional Float bounds are truncated first: maxValue 2.7 gives "3".
        return when {
            maxValue == maxBound -> (minValue.toLong() - 1).toString()
            else -> (maxValue.toLong() + 1).toString()
        }
    }
}
