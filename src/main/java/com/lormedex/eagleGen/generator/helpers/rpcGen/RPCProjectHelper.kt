/*
 * Answers questions asked while emitting Kotlin RPC code from an RPCProject model: which type
 * name, default-value expression or exception name to write, whether an attribute needs
 * validation, and which concrete errors an RPC can raise. Most methods work only on their
 * arguments; the few that read the project (module lookup by name, package names, project-wide
 * auth checks) go through the single RPCProject given to the constructor. Imported error
 * references are resolved in three steps: find the module by its kebab-cased name, then the error
 * type by name, then optionally one code. Every failed lookup throws rather than returning null.
 * Validation checks treat a bound equal to its type's extreme value as no bound at all.
 */
package com.lormedex.eaglegen.generator.helpers.rpcGen

import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.CustomType
import com.lormedex.eaglegen.ast.rpcGen.ErrorType
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.ast.rpcGen.RPCAttributeTypeName
import com.lormedex.eaglegen.ast.rpcGen.Type
import com.lormedex.eaglegen.generator.helpers.StringHelper.pascalCase

import java.nio.file.Paths

import kotlin.io.path.name

import net.pearx.kasechange.toKebabCase

/**
 * Separates a module name from a type name in a custom type reference such as "billing.Invoice".
 * Only the first occurrence counts as the separator.
 */
private const val MEMBER_ACCESS_OPERATOR = '.'

/**
 * Holds the project that backs every by-name module lookup and the project-wide checks. No method
 * here changes the project.
 */
class RPCProjectHelper(private val project: RPCProject) {
    /**
     * Compares the RPC's authentication mode with CLIENT_TO_SERVER; isServerToServer below does
     * the same for SERVER_TO_SERVER.
     */
    fun isClientToServer(rpc: RPC): Boolean =
        rpc.requiresAuthentication == RPC.Authentication.CLIENT_TO_SERVER

    fun isServerToServer(rpc: RPC): Boolean =
        rpc.requiresAuthentication == RPC.Authentication.SERVER_TO_SERVER

    /**
     * True for errors that point at an error type declared through an import
     * (RPC.ErrorType.Imported) rather than locally.
     */
    fun isImported(rpcError: RPC.Error): Boolean =
        rpcError.errorType is RPC.ErrorType.Imported

    /**
     * Renders the declared default as a Kotlin source expression to paste into generated code, or
     * null when there is no default or the type has no literal form (Bytes, Enum, Custom). Text
     * values are wrapped in a matching constructor or parse call, so parsing happens when the
     * generated code runs. For example, a String default of abc becomes "abc" with quotes, and an
     * Int32 default of 5 becomes 5. A Timestamp default is parsed as a local date-time and read at
     * UTC. For lists only the value EMPTY is understood; any other list default gives null.
     */
    fun getKTDefault(type: Type): String? =
        when (type) {
            is Type.Boolean -> type.default?.toString()
            is Type.Bytes -> null
            is Type.Date -> type.default?.let { """java.time.LocalDate.parse("$it")""" }
            is Type.EmailId -> type.default?.let { """com.lormedex.leo.types.LeoEmailId("$it")""" }
            is Type.Enum -> null
            is Type.Float -> type.default?.toString()
            is Type.Int32 -> type.default?.toString()
            is Type.Int64 -> type.default?.toString()
            is Type.List ->
                when (type.default) {
                    "EMPTY" -> "kotlin.collections.emptyList()"
                    else -> null
                }
            is Type.PhoneNumber -> type.default?.let { """com.lormedex.leo.types.LeoPhoneNumber("$it")""" }
            is Type.String -> type.default?.let { """"$it"""" }
            is Type.Timestamp -> type.default?.let { """java.time.LocalDateTime.parse("$it").toInstant(java.time.ZoneOffset.UTC)""" }
            is Type.URL -> type.default?.let { """java.net.URI("$it").toURL()""" }
            is Type.UUID -> type.default?.let { """java.util.UUID.fromString("$it")""" }
            is Type.Custom -> null
        }

    fun getFullyQualifiedTypeNameForAttribute(attribute: Attribute): String =
        when (val t = attribute.type) {
            is Type.List -> "kotlin.collections.List<${getFullyQualifiedTypeNameForType(t.elementType, true)}>"
            is Type.Enum -> "${pascalCase(attribute.name)}"
            else -> getFullyQualifiedTypeNameForType(attribute.type)
        }

    fun getFullyQualifiedTypeNameForType(type: Type, includeSerializer: Boolean = false): String =
        when (type) {
            is Type.Boolean -> "kotlin.Boolean"
            is Type.Bytes -> "${if (includeSerializer) "@Serializable(with = com.lormedex.leo.kotlinxserializationjson.ByteArraySerializer::class) " else ""}kotlin.ByteArray"
            is Type.Date -> "${if (includeSerializer) "@Serializable(with = com.lormedex.leo.kotlinxserializationjson.LocalDateSerializer::class) " else ""}java.time.LocalDate"
            is Type.EmailId -> "${if (includeSerializer) "@Serializable(with = com.lormedex.leo.kotlinxserializationjson.LeoEmailIdSerializer::class) " else ""}com.lormedex.leo.types.LeoEmailId"
            is Type.Float -> "kotlin.Double"
            is Type.Int32 -> "kotlin.Int"
            is Type.Int64 -> "kotlin.Long"
            is Type.PhoneNumber -> "${if (includeSerializer) "@Serializable(with = com.lormedex.leo.kotlinxserializationjson.LeoPhoneNumberSerializer::class) " else ""}com.lormedex.leo.types.LeoPhoneNumber"
            is Type.String -> "${if (includeSerializer) "@Serializable(with = com.lormedex.leo.kotlinxserializationjson.StringSerializer::class) " else ""} kotlin.String"
            is Type.Timestamp -> "${if (includeSerializer) "@Serializable(with = com.lormedex.leo.kotlinxserializationjson.InstantSerializer::class) " else ""}java.time.Instant"
            is Type.URL -> "${if (includeSerializer) "@Serializable(with = com.lormedex.leo.kotlinxserializationjson.URLSerializer::class) " else ""}java.net.URL"
            is Type.UUID -> "${if (includeSerializer) "@Serializable(with = com.lormedex.leo.kotlinxserializationjson.UUIDSerializer::class) " else ""}java.util.UUID"
            is Type.Custom -> getQualifiedNameForCustomTypeName(type.name)
            is Type.List -> throw IllegalArgumentException("Type: ${type.typeName} is not a valid argument.")
            is Type.Enum -> throw IllegalArgumentException("Type: ${type.typeName} is not a valid argument.")
        }

    /**
     * True when the attribute needs generated validation. Sized and numeric types qualify only if
     * at least one bound differs from the type's extreme: an Int32 with minValue Int.MIN_VALUE and
     * maxValue 100 qualifies through its max. Phone numbers always qualify, and every other type
     * never does.
     */
    fun hasValidation(attribute: Attribute): Boolean =
        when (attribute.type) {
            is Type.Bytes,
            is Type.Int32,
            is Type.Int64,
            is Type.String,
            is Type.Float,
            is Type.List -> !isImpossibleMax(attribute.type) || !isImpossibleMin(attribute.type)
            is Type.PhoneNumber -> true
            else -> false
        }

    /**
     * True if any attribute in the list needs validation; an empty list gives false.
     */
    fun hasValidation(attributes: List<Attribute>): Boolean =
        attributes.any { hasValidation(it) }

    /**
     * True when any request or response attribute of the RPC is an enum with at least one case
     * that carries attributes.
     */
    private fun rpcHasEnumWithAttributes(rpc: RPC) =
        (rpc.response + rpc.request).any {
            val type = it.type
            type is Type.Enum && hasAttributes(type.cases)
        }

    /**
     * True if any enum case declares attributes; an empty case list gives false.
     */
    fun hasAttributes(cases: List<com.lormedex.eaglegen.ast.rpcGen.Enum.EnumCase>): Boolean =
        cases.any {
            it.attributes.isNotEmpty()
        }

    /**
     * Resolves a custom type reference to the name to emit. A dotted name such as
     * "billing.Invoice" is split at the first dot and the module part is kebab-cased and looked
     * up, throwing IllegalStateException if absent. The result is that module's package plus
     * ".Invoice", and the module argument is ignored in this case. An undotted name gets the
     * module's package prefix only when a module is given; otherwise it is returned as is.
     */
    fun getQualifiedNameForCustomTypeName(name: String, module: RPCProject.Module? = null): String =
        if (name.contains(MEMBER_ACCESS_OPERATOR)) {
            // Format is <module-name>.<custom-type>.
            val importedModule = getModuleByName(name.substringBefore(MEMBER_ACCESS_OPERATOR).toKebabCase())
            // Everything after the first dot is kept, so "a.b.C" gives type name "b.C" in module
            // a.
            val typeName = name.substringAfter(MEMBER_ACCESS_OPERATOR)
            "${importedModule.rpcPackage.packageName}.$typeName"
        } else {
            buildString {
                // If no module passed in, assume we don't want the package name.
                if (module != null) {
                    append(module.rpcPackage.packageName)
                    append(".")
                }
                append(name)
            }
        }

    /**
     * Takes the shared parent package from the first module's package by dropping its last
     * segment, so "com.example.rpc.users" becomes "com.example.rpc". A package with no dot is
     * returned whole, and a project with no modules throws NoSuchElementException from first().
     */
    fun getKtPackageName(): String =
        project.modules.first().rpcPackage.packageName.substringBeforeLast('.')

    /**
     * Keeps only errors declared locally, dropping imported references and preserving order.
     */
    fun getNonCommonUnitErrors(rpcErrors: List<RPC.Error>): List<RPC.Error> =
        rpcErrors.filter { it.errorType is RPC.ErrorType.Local }

    /**
     * Expands every error reference on the RPC into concrete RPC.Error entries, in declaration
     * order and without removing duplicates. currentModule is where imported references without a
     * module name are looked up.
     */
    fun getErrorsForRPC(rpc: RPC, currentModule: RPCProject.Module): List<RPC.Error> =
        rpc.errors.flatMap { getWrapedRPCError(it, currentModule) }

    /**
     * Local errors pass through unchanged. An imported reference is resolved by which of module
     * and subError are present. Both present gives one code from the named module; module alone
     * gives every code of that error type there; subError alone gives one code from currentModule;
     * neither gives every code of the type in currentModule.
     */
    private fun getWrapedRPCError(error: RPC.Error, currentModule: RPCProject.Module): List<RPC.Error> =
        when (val errorType = error.errorType) {
            is RPC.ErrorType.Local -> listOf(error)
            is RPC.ErrorType.Imported -> {
                val module = errorType.module
                val subError = errorType.subError
                when {
                    module != null && subError != null -> {
                        // Module names are compared in kebab case, so a reference written
                        // UserProfile matches a module named user-profile.
                        val importedModule = getModuleByName(module.toKebabCase())
                        listOf(getUnitError(importedModule, errorType.name, subError))
                    }
                    module != null && subError == null -> {
                        val importedModule = getModuleByName(module.toKebabCase())
                        getAllRPCErrorsFromErrorType(importedModule, errorType.name)
                    }
                    module == null && subError != null -> {
                        listOf(getUnitError(currentModule, errorType.name, subError))
                    }
                    else -> {
                        // Import contains all codes for an error type
                        getAllRPCErrorsFromErrorType(currentModule, errorType.name)
                    }
                }
            }
        }

    /**
     * Finds one error code inside a named error type of the module. The first type with that name
     * and the first error with that code win, and a miss at either level throws
     * IllegalArgumentException naming the code, type and module.
     */
    private fun getUnitError(rpcModule: RPCProject.Module, errorTypeName: String, code: String): RPC.Error =
        rpcModule.errorTypes
            .firstOrNull { errorType -> errorType.name == errorTypeName }
            ?.errors
            ?.firstOrNull { error -> error.code == code }
            ?: throw IllegalArgumentException(
                "Could not find error code: $code in error type: $errorTypeName in module: ${rpcModule.name}.",
            )

    /**
     * Looks up a module by exact name, so callers pass kebab-cased names. Unlike the error
     * lookups, a miss here throws IllegalStateException.
     */
    private fun getModuleByName(moduleName: String): RPCProject.Module =
        project.modules.firstOrNull { module ->
            module.name == moduleName
        }
            ?: throw IllegalStateException("Could not find module of name: $moduleName.")

    /**
     * Returns every error of the named error type in declared order; an unknown type name throws
     * IllegalArgumentException.
     */
    private fun getAllRPCErrorsFromErrorType(module: RPCProject.Module, errorTypeName: String): List<RPC.Error> {
        val errorType = module.errorTypes
            .firstOrNull { errorType ->
                errorType.name == errorTypeName
            }
            ?: throw IllegalArgumentException("Could not find an error type with name: $errorTypeName in module: ${module.name}.")
        return errorType.errors
    }

    fun getQualifiedName(rpcError: RPC.Error, attributeName: String): String {
        return "${rpcError.code}.commonErrors.${rpcError.code}Error.${pascalCase(attributeName)}"
    }

    /**
     * Chooses between two exception naming schemes for typeName. With typeName Email, the prefix
     * flag gives LeoInvalidEmailException; without it the result is InvalidEmailTypeException.
     */
    fun getExceptionNameForValidationFunc(
        shouldAddLeoPrefixToException: Boolean,
        typeName: String,
    ): String =
        if (shouldAddLeoPrefixToException) {
            "LeoInvalid${typeName}Exception"
        } else {
            "Invalid${typeName}TypeException"
        }

    /**
     * Checks one module for an RPC needing client-to-server authentication; the overload below
     * checks every module. The server-to-server pair further down follows the same pattern.
     */
    fun hasClientToServerRPC(module: RPCProject.Module): Boolean =
        module.rpcs.any { rpc ->
            rpc.requiresAuthentication == RPC.Authentication.CLIENT_TO_SERVER
        }

    fun hasClientToServerRPC(): Boolean =
        project.modules.any { module ->
            module.rpcs.any { rpc ->
                rpc.requiresAuthentication == RPC.Authentication.CLIENT_TO_SERVER
            }
        }

    fun hasServerToServerRPC(module: RPCProject.Module): Boolean =
        module.rpcs.any { rpc ->
            rpc.requiresAuthentication == RPC.Authentication.SERVER_TO_SERVER
        }

    fun hasServerToServerRPC(): Boolean =
        project.modules.any { module ->
            module.rpcs.any { rpc ->
                rpc.requiresAuthentication == RPC.Authentication.SERVER_TO_SERVER
            }
        }

    /**
     * Returns the package of the module named exactly "auth"; error() throws IllegalStateException
     * if there is none.
     */
    fun getAuthPackageName(): String =
        project.modules.find { it.name == "auth" }?.rpcPackage?.packageName ?: error("Could not find auth module.")

    /**
     * Lists the fully qualified exception class names an imported error reference stands for, in
     * the form package.commonErrors.TypeError.CodeException with the code in PascalCase. The four
     * module and subError cases mirror getWrapedRPCError. When a single code is named, the name is
     * built without checking that the code exists; whole-type imports look the type up and emit
     * one entry per code. Local errors throw IllegalArgumentException.
     */
    fun getFullyQualifiedExceptionsForImportedError(
        rpcError: RPC.Error,
        rpcModule: RPCProject.Module,
    ): List<String> =
        when (val errorType = rpcError.errorType) {
            is RPC.ErrorType.Imported -> {
                when {
                    errorType.module != null && errorType.subError != null -> {
                        val importedModule = getModuleByName(errorType.module.toKebabCase())
                        listOf("${importedModule.rpcPackage.packageName}.commonErrors.${errorType.name}Error.${pascalCase(errorType.subError)}Exception")
                    }
                    errorType.module != null && errorType.subError == null -> {
                        val importedModule = getModuleByName(errorType.module.toKebabCase())
                        val errors = getAllRPCErrorsFromErrorType(importedModule, errorType.name)
                        errors.map {
                            "${importedModule.rpcPackage.packageName}.commonErrors.${errorType.name}Error.${pascalCase(it.code)}Exception\n"
                        }
                    }
                    errorType.module == null && errorType.subError != null -> {
                        listOf("${rpcModule.rpcPackage.packageName}.commonErrors.${errorType.name}Error.${pascalCase(errorType.subError)}Exception")
                    }
                    else -> {
                        val errors = getAllRPCErrorsFromErrorType(rpcModule, errorType.name)
                        errors.map {
                            "${rpcModule.rpcPackage.packageName}.commonErrors.${errorType.name}Error.${pascalCase(it.code)}Exception\n"
                        }
                    }
                }
            }
            is RPC.ErrorType.Local -> {
                throw IllegalArgumentException("Cannot get exception for a local error type: $rpcError")
            }
        }

    /**
     * Flattens the attributes of every error in the type into one list, keeping order and
     * duplicates.
     */
    fun getAllAttributes(errorType: ErrorType): List<Attribute> =
        errorType.errors.flatMap { it.attributes }

    /**
     * These predicates compare the type's typeName tag with an RPCAttributeTypeName constant
     * instead of checking the Type subclass.
     */
    fun isString(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.STRING

    fun isDate(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.DATE

    fun isURL(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.URL

    fun isUUID(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.UUID

    fun isTimestamp(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.TIMESTAMP

    fun isPhoneNumber(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.PHONE_NUMBER

    fun isEmailId(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.EMAIL_ID

    fun isList(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.LIST

    fun isBytes(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.BYTES

    fun isCustom(attribute: Attribute): Boolean =
        isCustomType(attribute.type)

    fun isCustomType(type: Type): Boolean =
        type.typeName == RPCAttributeTypeName.CUSTOM_TYPE

    fun isEnum(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.ENUM

    /**
     * True only for a list whose element type is Bytes; a plain Bytes attribute is false here,
     * which is why hasBytes checks both.
     */
    fun isByteList(attribute: Attribute): Boolean =
        attribute.type is Type.List && attribute.type.elementType.typeName == RPCAttributeTypeName.BYTES

    /**
     * Each grouped predicate returns true if the attribute's tag is any one of those listed in its
     * name.
     */
    fun isStringOrInt32OrInt64OrBooleanOrFloatOrURL(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.STRING ||
            attribute.type.typeName == RPCAttributeTypeName.INT32 ||
            attribute.type.typeName == RPCAttributeTypeName.INT64 ||
            attribute.type.typeName == RPCAttributeTypeName.BOOLEAN ||
            attribute.type.typeName == RPCAttributeTypeName.FLOAT ||
            attribute.type.typeName == RPCAttributeTypeName.URL

    fun isDateOrTimestampOrUUIDOrBytesOrPhoneNumberOrEmailId(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.DATE ||
            attribute.type.typeName == RPCAttributeTypeName.TIMESTAMP ||
            attribute.type.typeName == RPCAttributeTypeName.UUID ||
            attribute.type.typeName == RPCAttributeTypeName.BYTES ||
            attribute.type.typeName == RPCAttributeTypeName.PHONE_NUMBER ||
            attribute.type.typeName == RPCAttributeTypeName.EMAIL_ID

    fun isCustomTypeOrEnum(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.CUSTOM_TYPE ||
            attribute.type.typeName == RPCAttributeTypeName.ENUM

    fun isInt32(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.INT32

    fun isInt64(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.INT64

    fun isFloat(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.FLOAT

    fun hasBytes(attributes: List<Attribute>): Boolean =
        attributes.any { isBytes(it) || isByteList(it) }

    fun isListOrBytes(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.BYTES ||
            attribute.type.typeName == RPCAttributeTypeName.LIST

    fun isInt32OrInt64OrIntFloat(attribute: Attribute): Boolean =
        attribute.type.typeName == RPCAttributeTypeName.INT32 ||
            attribute.type.typeName == RPCAttributeTypeName.INT64 ||
            attribute.type.typeName == RPCAttributeTypeName.FLOAT

    /**
     * Returns the last name element of the path, so "build/generated" gives "generated". A root or
     * empty path gives an empty string.
     */
    fun getDirNameFromPath(pathString: String): String =
        Paths.get(pathString).name

    fun removeCommentDelimiters(comment: String): String =
        comment.replace("/*", "").replace("*/", "")

    /**
     * True if the custom type itself or any of its attributes has a comment.
     */
    fun hasComments(customType: CustomType): Boolean =
        customType.comment != null || customType.attributes.any {
            it.comment != null
        }

    fun hasComments(attributes: List<Attribute>): Boolean =
        attributes.any { it.comment != null }

    /**
     * True when the lower bound equals the weakest value its type allows, meaning no real minimum
     * was set. For Double that is -Double.MAX_VALUE, since Double.MIN_VALUE is the smallest
     * positive value. For Int and Long it is their minimum, and for lists, bytes and strings it is
     * size 0. Types without bounds also answer true, so hasValidation sees no bound for them.
     */
    fun isImpossibleMin(type: Type): Boolean =
        when (type) {
            is Type.Float -> type.validations.minValue == -Double.MAX_VALUE
            is Type.Int32 -> type.validations.minValue == Int.MIN_VALUE
            is Type.Int64 -> type.validations.minValue == Long.MIN_VALUE
            is Type.List -> type.validations.minSize == 0L
            is Type.Bytes -> type.validations.minSize == 0L
            is Type.String -> type.validations.minSize == 0L
            else -> {
                // no validations
                true
            }
        }

    /**
     * Upper-bound counterpart of isImpossibleMin. Double.MAX_VALUE, Int.MAX_VALUE or
     * Long.MAX_VALUE for values, or Long.MAX_VALUE for sizes, counts as no maximum. Unbounded
     * types again answer true.
     */
    fun isImpossibleMax(type: Type): Boolean =
        when (type) {
            is Type.Float -> type.validations.maxValue == Double.MAX_VALUE
            is Type.Int32 -> type.validations.maxValue == Int.MAX_VALUE
            is Type.Int64 -> type.validations.maxValue == Long.MAX_VALUE
            is Type.List -> type.validations.maxSize == Long.MAX_VALUE
            is Type.Bytes -> type.validations.maxSize == Long.MAX_VALUE
            is Type.String -> type.validations.maxSize == Long.MAX_VALUE
            else -> {
                // no validations
                true
            }
        }
}
