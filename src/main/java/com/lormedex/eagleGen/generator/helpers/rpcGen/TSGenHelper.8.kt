package com.lormedex.eaglegen.generator.helpers.rpcGen

import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.helpers.isScreamingSnakeCase
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.Enum
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.ast.rpcGen.Type
import com.lormedex.eaglegen.generator.helpers.StringHelper

class TSGenHelper(
    private val project: RPCProject,
    private val rpcProjectHelper: RPCProjectHelper,
) {

    /**
     * An error code is split on dots. A bare SCREAMING_SNAKE code is kept as is. A dotted code
     * ending in one names a single error of a type, and a code ending in anything else names a
     * whole error type, which expands to all of its errors.
     */
    fun getErrorListFromRPCError(errors: List<RPC.Error>, rpcModule: RPCProject.Module): List<RPC.Error> {
        val errorList = mutableListOf<RPC.Error>()
        errors.forEach { error ->
            val result = error.code.split(".")
            if (result.size == 1 && isScreamingSnakeCase(result.last())) {
                if (isScreamingSnakeCase(result.last())) {
                    errorList.add(error)
                }
            } else if (result.size != 1 && isScreamingSnakeCase(result.last())) {
                // The module prefix is read only when there are three or more parts, e.g.
                // "auth.LoginError.INVALID_PIN" gives module "auth" and type "LoginError", while
                // "LoginError.INVALID_PIN" stays in the current module. The type is always the
                // second-to-last part.
                val moduleName = if (result.size > 2) {
                    result[0]
                } else {
                    rpcModule.name
                }
                val selectedErrors =
                    project.modules.find { it.name == moduleName }?.errorTypes?.find { it.name == result[result.size - 2] }?.errors?.find { it.code == result.last() }
                // An unresolvable module, type or code fails generation instead of dropping the
                // error silently.
                errorList.add(
                    selectedErrors
                        ?: throw IllegalStateException(
                            """Error type isn't found for error: $error, module: $moduleName, error type: ${result[result.size - 2]}""",
                        ),
                )
            } else if (!isScreamingSnakeCase(result.last())) {
                // Here the last part is the type name, so two parts already carry a module prefix.
                val moduleName = if (result.size > 1) {
                    result[0]
                } else {
                    rpcModule.name
                }
                val selectedErrors =
                    project.modules.find { it.name == moduleName }?.errorTypes?.find { it.name == result[result.size - 1] }
                errorList.addAll(
                    selectedErrors?.errors ?: throw IllegalStateException(
                        """Error type isn't found for error: $error""",
                    ),
                )
            }
        }
        // A read-only copy is returned, so later changes to the working list cannot leak to
        // callers.
        return errorList.toList()
    }

    /*
    To get error classes list
    - It will return all error classes of arrays and single error classes in rpc modules
     */
    fun getErrorClassList(
        errors: List<RPC.Error>,
        rpcModule: RPCProject.Module,
    ): List<String> {
        val errorClassList = mutableListOf<String>()
        errors.forEach { error ->
            val result = error.code.split(".")
            // This branch requires a dot, so a bare SCREAMING_SNAKE code falls through to the last
            // branch.
            if (result.size != 1 && isScreamingSnakeCase(result.last())) {
                val moduleName = if (result.size > 2) {
                    result[0]
                } else {
                    rpcModule.name
                }
                val errorTypeName =
                    getQualifiedName(result[result.size - 2], moduleName, true)
                // The result has the form qualified type + PascalCase code + "." + PascalCase
                // code. For type "LoginError" and code "INVALID_PIN", "InvalidPin.InvalidPin"
                // follows the type prefix.
                errorClassList.add(
                    errorTypeName + "${StringHelper.pascalCase(result.last())}" + "." + StringHelper.pascalCase(
                        result.last(),
                    ),
                )
            } else if (!isScreamingSnakeCase(result.last())) {
                val moduleName = if (result.size > 1) {
                    result[0]
                } else {
                    rpcModule.name
                }
                val selectedErrors =
                    project.modules.find { it.name == moduleName }?.errorTypes?.find { it.name == result[result.size - 1] }?.errors
                if (selectedErrors != null) {
                    // An error type with no errors adds nothing and does not throw. Only a missing
                    // type throws.
                    selectedErrors.takeIf { it.isNotEmpty() }?.forEach { selectedError ->
                        val errorTypeName =
                            getQualifiedName(result[result.size - 1], moduleName, true)
                        errorClassList.add(errorTypeName + "${StringHelper.pascalCase(selectedError.code)}" + "." + StringHelper.pascalCase(selectedError.code))
                    }
                } else {
                    throw IllegalStateException(
                        """Error type isn't found for error: $error""",
                    )
                }
            } else if (isScreamingSnakeCase(result.last())) {
                errorClassList.add(StringHelper.pascalCase(result.last()))
            }
        }
        return errorClassList.toList()
    }
    fun getTypeInfoForAttributeInConstructor(
        attribute: Attribute,
        parentName: String,
        rpcModule: RPCProject.Module,
    ): String {
        // Optional attributes always default to null and ignore any declared default. Required
        // ones get an initializer only when a default exists, otherwise they stay mandatory
        // constructor arguments.
        val optionalOrDefaultValue =
            if (attribute.optional) {
                " | null = null"
            } else {
                val defaultValue = getTSDefaultValueForAttribute(attribute)
                defaultValue?.let { " = $it" } ?: ""
            }
        return "${getTypeNameForClassForGivenAttribute(attribute, parentName, rpcModule)}$optionalOrDefaultValue"
    }

    /**
     * Only a usable max or min bound, nonEmpty on strings, or a country list on phone numbers
     * counts as validation here.
     */
    fun containsValidation(attribute: Attribute): Boolean {
        return when (attribute.type) {
            is Type.Boolean, is Type.Timestamp, is Type.Date, is Type.UUID,
            is Type.Enum, is Type.URL, is Type.EmailId, is Type.Custom,
            -> false
            is Type.PhoneNumber -> {
                val currentType = attribute.type
                currentType.validations.countries.isNotEmpty()
            }
            is Type.String -> {
                val currentType = attribute.type
                !rpcProjectHelper.isImpossibleMax(attribute.type) || !rpcProjectHelper.isImpossibleMin(
                    attribute.type,
                ) || currentType.validations.nonEmpty
            }
            is Type.Int32, is Type.Int64, is Type.Float, is Type.Bytes, is Type.List -> !rpcProjectHelper.isImpossibleMax(
                attribute.type,
            ) || !rpcProjectHelper.isImpossibleMin(
                attribute.type,
            )
        }
    }

    fun getValidationNameFromString(validationName: String): ValidationName {
        // Throws NoSuchElementException when no entry carries this value.
        return ValidationName.entries.first { it.value == validationName }
    }

    /*
        To get the error class name
        - It will detect enums only
        - It will return error for current class first, if not available then it will check in enum cases
     */
    fun getErrorClassNameFromEnumCases(
        name: String,
        enumCases: List<Enum.EnumCase>,
        parentErrorName: String,
        rpcModuleName: String,
        validationName: ValidationName? = null,
    ): String {
        val qualifiedParentName = getQualifiedName(parentErrorName, rpcModuleName, true)
        // A name equal to the qualified parent with no validation refers to the enum itself rather
        // than one of its cases.
        if (qualifiedParentName == name && validationName == null) {
            return "Invalid${qualifiedParentName}Error"
        }
        return getErrorClassNameByProcessingEnumCases(
            name,
            enumCases,
            qualifiedParentName,
            validationName,
        )
            ?: throw IllegalStateException("No error class name found for enum cases: $enumCases")
    }

    /*
        To get the error class name
        - Used when processing attributes only
        - It will loop through all attributes and get the required error
     */
    fun getErrorClassNameFromAttributes(
        name: String,
        attributes: List<Attribute>,
        parentErrorName: String,
        validationName: ValidationName? = null,
    ): String {
        // An empty list fails here, so the error message can tell it apart from a list where no
        // attribute matched.
        if (attributes.isEmpty()) {
            throw IllegalStateException("No attributes found for name: $name")
        }
        attributes.forEach { attribute ->
            val errorClassName =
                getErrorClassNameFromAttribute(
                    name,
                    attribute,
                    parentErrorName,
                    validationName,
                )
            // The first matching attribute wins, so attribute order decides the result when
            // several could match.
            errorClassName?.let { return errorClassName }
        }
        throw IllegalStateException("No attributes found for name: $name, attributes: $attributes")
    }

    private fun getErrorClassNameByProcessingEnumCases(
        name: String,
        enumCases: List<Enum.EnumCase>,
        parentErrorName: String,
        validationName: ValidationName? = null,
    ): String? {
        val qualifiedName = StringHelper.pascalCase(name)
        enumCases.forEach { enumCase ->
            val qualifiedCaseName = StringHelper.pascalCase(enumCase.name)
            // A case matches only for the "invalid" error with no validation. Otherwise its
            // attributes are searched with the case name appended to the parent prefix.
            if (qualifiedName == qualifiedCaseName && validationName == null) {
                return "Invalid${parentErrorName}${qualifiedCaseName}Error"
            }
            if (enumCase.attributes.isNotEmpty()) {
                enumCase.attributes.forEach { attribute ->
                    val enumErrorClassName =
                        getErrorClassNameFromAttribute(
                            name,
                            attribute,
                            "$parentErrorName$qualifiedCaseName",
                            validationName,
                        )
                    enumErrorClassName?.let { return enumErrorClassName }
                }
            }
        }
        // Null lets callers keep searching other attributes before giving up.
        return null
    }

    fun getErrorClassNameFromAttribute(
        name: String,
        attribute: Attribute,
        parentErrorName: String,
        validationName: ValidationName? = null,
    ): String? {
        // Both names go through pascalCase before comparing, so the lookup name need not match the
        // attribute's spelling exactly.
        val matchedName = StringHelper.pascalCase(
            name,
        ) == StringHelper.pascalCase(attribute.name)
        val errorName =
            "Invalid$parentErrorName${StringHelper.pascalCase(attribute.name)}"
        if (validationName == null && matchedName) {
            return "${errorName}Error"
        }
        // Apart from enums, a validation error is produced only when the attribute name matched.
        // Enums recurse into their cases whether or not the name matched.
        return when (val type = attribute.type) {
            is Type.Enum -> {
                // The enum attribute name extends the prefix, e.g. parent "Login" and attribute
                // "status" give "LoginStatus" for its cases.
                val enumErrorClassName =
                    "$parentErrorName${StringHelper.pascalCase(attribute.name)}"
                getErrorClassNameByProcessingEnumCases(
                    name,
                    type.cases,
                    enumErrorClassName,
                    validationName,
                )
            }
            is Type.PhoneNumber -> {
                val ph = validationName == ValidationName.COUNTRIES
                if (ph && matchedName) {
                    "${errorName}CountriesError"
                } else {
                    null
                }
            }
            is Type.String -> {
                val max = validationName == ValidationName.MAX_SIZE
                val min = validationName == ValidationName.MIN_SIZE
                val startsWith = validationName == ValidationName.STARTS_WITH
                val endsWith = validationName == ValidationName.ENDS_WITH
                val contains = validationName == ValidationName.CONTAINS
                val matches = validationName == ValidationName.MATCHES
                val nonEmpty = validationName == ValidationName.NON_EMPTY
                // For parent "Login", attribute "pin" and MAX_SIZE this yields
                // "InvalidLoginPinMaxSizeError".
                if (max && matchedName) {
                    "${errorName}MaxSizeError"
                } else if (min && matchedName) {
                    "${errorName}MinSizeError"
                } else if (startsWith && matchedName) {
                    "${errorName}StartsWithError"
                } else if (endsWith && matchedName) {
                    "${errorName}EndsWithError"
                } else if (contains && matchedName) {
                    "${errorName}ContainsError"
                } else if (matches && matchedName) {
                    "${errorName}MatchesError"
                } else if (nonEmpty && matchedName) {
                    "${errorName}NonEmptyError"
                } else {
                    null
                }
            }
            is Type.Int64, is Type.Int32 -> {
                // Integers and floats use value bounds, while strings, bytes and lists use size
                // bounds. A size validation on a number therefore gives null.
                val max = validationName == ValidationName.MAX_VALUE
                val min = validationName == ValidationName.MIN_VALUE
                if (max && matchedName) {
                    "${errorName}MaxValueError"
                } else if (min && matchedName) {
                    "${errorName}MinValueError"
                } else {
                    null
                }
            }
            is Type.Float -> {
                val max = validationName == ValidationName.MAX_VALUE
                val min = validationName == ValidationName.MIN_VALUE
                if (max && matchedName) {
                    "${errorName}MaxValueError"
                } else if (min && matchedName) {
                    "${errorName}MinValueError"
                } else {
                    null
                }
            }
            is Type.Bytes, is Type.List -> {
                val max = validationName == ValidationName.MAX_SIZE
                val min = validationName == ValidationName.MIN_SIZE
                if (max && matchedName) {
                    "${errorName}MaxSizeError"
                } else if (min && matchedName) {
                    "${errorName}MinSizeError"
                } else {
                    null
                }
            }
            is Type.Custom, is Type.Boolean, is Type.Date, is Type.Timestamp,
            is Type.UUID, is Type.URL, is Type.EmailId,
            -> {
                null
            }
        }
    }
}
