/*
 * Checks parsed rpc attribute lists: names must be unique and camelCase, inline enum types must
 * not repeat, and each attribute's type goes through a matching `validate` overload. Numeric,
 * String, Bytes and List bounds share one generic range check; textual defaults are parsed with
 * java.time, `URI`, `UUID` or the Leo phone and email types. Custom types resolve against
 * `ModuleValidator.currentRPCModule` or, when written as `module.Type`, against a module in
 * `rpcModules`. The field `attributeName` is set before each type check and read by every error
 * message, and enum cases feed their own attributes back through the same path.
 */
package com.lormedex.eaglegen.validator.rpcGen

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.helpers.isCamelCase
import com.lormedex.eaglegen.ast.helpers.isScreamingSnakeCase
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.Enum.EnumCase
import com.lormedex.eaglegen.ast.rpcGen.Type
import com.lormedex.eaglegen.validator.exceptions.BaseException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.DuplicateValueException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.InvalidAttributeException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.InvalidCaseException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.InvalidCountException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.InvalidDefaultException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.InvalidRPCTypeException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.InvalidValidationException
import com.lormedex.eaglegen.validator.rpcGen.helper.ValidationHelper
import com.lormedex.leo.types.LeoEmailId
import com.lormedex.leo.types.LeoInvalidLeoEmailIdException
import com.lormedex.leo.types.LeoInvalidLeoPhoneNumberException
import com.lormedex.leo.types.LeoPhoneNumber
import java.net.URI
import java.nio.file.Path
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale
import java.util.UUID
import java.util.regex.PatternSyntaxException
import net.pearx.kasechange.toCamelCase
import net.pearx.kasechange.toKebabCase

/**
 * Validates rpc attributes, their types, validations and default values.
 *
 */
class AttributeValidator(
    private val rpcModules: List<RPCProject.Module>
) {
    /**
     * Name of the attribute under validation, used only in error texts; it is written only in
     * `validateAttribute`, so calling a `validate` overload first would throw
     * `UninitializedPropertyAccessException`, and enum case attributes overwrite it while their
     * owning attribute is still being checked.
     */
    private lateinit var attributeName:String

    /**
     * Validates the AST of a rpc attributes and recursively checks their type and validations
     *
     * @receiver A [List] of [Attribute] of the rpc App
     * @param filePath The file location of the `attributes` file
     */
    fun List<Attribute>.validateAttributes(
        filePath: Path
    ) {
        // `findDuplicatesOrNull` is used as returning null when nothing repeats, so the `let`
        // block runs only when at least one name occurs twice, and the whole list is rejected
        // before any single attribute is checked.
        with(ValidationHelper) { map { it.name }.findDuplicatesOrNull() }?.let {
            throw DuplicateValueException("Found duplicate error code attributes: ${it.joinToString()}", FileLocation(filePath))
        }

        // Runs before per-attribute checks, so a repeated inline enum is reported even if one of
        // its cases would also fail.
        checkForDuplicateInlinedEnums(this, filePath)

        this
            .forEach {
                // Attributes are checked in list order and the first exception ends validation, so
                // only one problem is reported per run.
                validateAttribute(it, filePath)
            }
    }

    /**
     * Sets the shared name first so every message below can cite it; the camelCase error is thrown
     * unwrapped, while any `BaseException` from the type checks is rewrapped with this file's
     * location, because most type checks throw without one.
     */
    private fun validateAttribute(attribute: Attribute, filePath: Path) {
        attributeName = attribute.name

        if(!attribute.name.isCamelCase()) {
            throw InvalidCaseException("Attribute name: ${attribute.name} is not in camelCase.", FileLocation(filePath))
        }
        try {
            validateType(type = attribute.type, attributeFilePath = filePath)
        } catch(e: BaseException) {
            throw InvalidAttributeException(e.message, FileLocation(filePath), e)
        }
    }

    private fun checkForDuplicateInlinedEnums(
        attributes: List<Attribute>,
        filePath: Path
    ) {
        // Whole `Type.Enum` values are compared, so two attributes whose inline enums are equal as
        // values count as duplicates, even under different attribute names.
        val enumTypes = attributes
            .filter { it.type is Type.Enum }
            .map { it.type }

        with(ValidationHelper) { enumTypes.findDuplicatesOrNull() }?.let {
            throw DuplicateValueException("Found duplciate inline enums. Define a custom `-enum` file instead.", FileLocation(filePath))
        }
    }

    private fun validateType(
        type: Type,
        attributeFilePath: Path
    ) {
        // Only `Enum` receives the file path, because its case errors carry a `FileLocation`;
        // `Boolean` has no validations or default to check.
        when(type) {
            is Type.Int32 -> validate(type)
            is Type.Int64 -> validate(type)
            is Type.Float -> validate(type)
            is Type.String -> validate(type)
            is Type.Date -> validate(type)
            is Type.URL -> validate(type)
            is Type.Timestamp -> validate(type)
            is Type.UUID -> validate(type)
            is Type.Bytes -> validate(type)
            is Type.PhoneNumber -> validate(type)
            is Type.EmailId -> validate(type)
            is Type.List -> validate(type)
            is Type.Enum -> validate(type, attributeFilePath)
            is Type.Custom -> validate(type)
            is Type.Boolean -> {}
        }
    }

    /**
     * Int32, Int64 and Float share the generic range check; the bounds are inclusive, so with
     * minValue 1 and maxValue 10 a default of 10 passes and 11 fails.
     */
    private fun validate(type: Type.Int32) {
        checkNumericTypeValidationsAndDefault(minValue = type.validations.minValue, maxValue = type.validations.maxValue, default = type.default)
    }
    private fun validate(type: Type.Int64) {
        checkNumericTypeValidationsAndDefault(minValue = type.validations.minValue, maxValue = type.validations.maxValue, default = type.default)
    }
    private fun validate(type: Type.Float) {
        checkNumericTypeValidationsAndDefault(minValue = type.validations.minValue, maxValue = type.validations.maxValue, default = type.default)
    }

    /**
     * Order matters: min ≤ max is checked first, then negative sizes, then the regex compiles,
     * then the default. With minSize 3 and maxSize -1 the min/max error wins, and min -2 with max
     * -1 reaches the negative-size branch.
     */
    private fun validate(type: Type.String) {
        checkNumericTypeValidationsAndDefault(minValue = type.validations.minSize, maxValue = type.validations.maxSize)

        if(type.validations.minSize >= 0 && type.validations.maxSize >= 0) {
            type.validations.matches?.let { matches ->
                try {
                    // Compiled only to reject a bad pattern early, which also ensures the later
                    // `Regex(matches)` on the default cannot throw.
                    Regex(matches)
                } catch(e: PatternSyntaxException) {
                    throw InvalidValidationException(
                        message = "\n" +
                                "                        |Attribute: $attributeName, has invalid `matches` pattern.",
                        cause = e
                    )
                }
            }
            type.default?.let { default ->
                val validationFailures = mutableListOf<String>()
                if(default.length < type.validations.minSize) {
                    validationFailures.add("Length: ${default.length} is less than minimum size: ${type.validations.minSize}.")
                }
                if(default.length > type.validations.maxSize) {
                     validationFailures.add("Length: ${default.length} is greater than maximum size: ${type.validations.maxSize}.")
                }
                type.validations.contains?.let { contains ->
                    if(!default.contains(contains)) {
                        validationFailures.add("Does not contain required substring: $contains.")
                    }
                }
                type.validations.startsWith?.let { startsWith ->
                    if(!default.startsWith(startsWith)) {
                        validationFailures.add("Does not start with required prefix: $startsWith.")
                    }
                }
                type.validations.endsWith?.let { endsWith ->
                    if(!default.endsWith(endsWith)) {
                        validationFailures.add("Does not end with required suffix: $endsWith.")
                    }
                }
                type.validations.matches?.let { matches ->
                    val pattern = Regex(matches)
                    // `Regex.matches` must match the whole input, so pattern "a+" rejects "baa"
                    // even though it contains "aa".
                    if(!pattern.matches(default)) {
                        validationFailures.add("Does not match required regex pattern: ${type.validations.matches}.")
                    }
                }
                if(validationFailures.isNotEmpty()) {
                    throw InvalidDefaultException(
                        message = "\n" +
                                "                        |Default value: '$default' of Attribute: '$attributeName' encountered following failures: \n" +
                                "                        |${validationFailures.joinToString(separator = "\n")}"
                    )
                }

            }
        } else {
            throw InvalidValidationException(
                "Attribute: $attributeName, of type: String cannot have size lower than 0."
            )
        }
    }
    private fun validate(type: Type.Date) {
        type.default?.let {
            try {
                // `ISO_LOCAL_DATE` accepts only four-digit-year, two-digit month and day joined by
                // hyphens, and it rejects impossible calendar days as well as wrong layouts.
                LocalDate.parse(it, DateTimeFormatter.ISO_LOCAL_DATE)
            } catch(e: DateTimeParseException) {
                throw InvalidDefaultException(
                    message = "\n" +
                            "                        |Default value: $it of Attribute: $attributeName, is not in proper format. \n" +
                            "                        |Expected format: YYYY-MM-DD\n" +
                            "                        ",
                    cause = e
                )
            }
        }
    }
    private fun validate(type: Type.URL) {
        type.default?.let {
            try {
                // Illegal characters (URISyntaxException), a relative URL (IllegalArgumentException)
                // and an unknown protocol (MalformedURLException) all become InvalidDefaultException.
                URI(it).toURL()
            } catch(e: Exception) {
                throw InvalidDefaultException(
                    message = "Default value: $it of Attribute: $attributeName, is not a valid URL.",
                    cause = e
                )
            }
        }
    }
    private fun validate(type: Type.Timestamp) {
        type.default?.let {
            try {
                // `ISO_LOCAL_DATE_TIME` makes seconds optional but allows no zone or offset, so a
                // trailing "Z" leaves unparsed text and fails.
                LocalDateTime.parse(it, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            } catch (e: DateTimeParseException) {
                throw InvalidDefaultException(
                    message = "\n" +
                            "                        |Default value: $it of Attribute: $attributeName, is not in proper format. \n" +
                            "                        |Expected ISO-8601 format: YYYY-MM-DDTHH:MM:SS\n" +
                            "                        ",
                    cause = e
                )
            }
        }
    }
    private fun validate(type: Type.UUID) {
        type.default?.let {
            try {
                // `UUID.fromString` throws `IllegalArgumentException` for malformed text, which is
                // turned into an `InvalidDefaultException`.
                UUID.fromString(it)
            } catch (e: IllegalArgumentException) {
                throw InvalidDefaultException(
                    message = "Default value: $it of Attribute: $attributeName, is not a valid UUID.",
                    cause = e
                )
            }
        }
    }
    private fun validate(type: Type.Bytes) {
        // Same bound rules as String, but Bytes carries no default; any negative size fails,
        // either in the min/max check or in the condition below.
        checkNumericTypeValidationsAndDefault(minValue = type.validations.minSize, maxValue = type.validations.maxSize)

        if(type.validations.minSize < 0 || type.validations.maxSize < 0) {
            throw InvalidValidationException("Attribute: $attributeName of type: Byte cannot have size lower than 0.")
        }
    }
    private fun validate(type: Type.PhoneNumber) {
        type.default?.let { defaultPhoneNumber ->
            try {
                // Building the value is the check itself, with the default limited to
                // `type.validations.countries`; only `LeoInvalidLeoPhoneNumberException` is
                // translated, and any other exception propagates unchanged.
                LeoPhoneNumber(phoneNumber = defaultPhoneNumber, allowedCountries = type.validations.countries)
            } catch(e: LeoInvalidLeoPhoneNumberException) {
                throw InvalidDefaultException(
                    message = "Unexpected value for Attribute: $attributeName. \n" +
                            "                        |Please check the default value: $defaultPhoneNumber and validations.|\n" +
                            "                        |Expected format for Phone number: +[country-code][number]\n" +
                            "                        |Expected format for countries in validation: ISO 3166-2\n" +
                            "                        ",
                    cause = e
                )
            }
        }
    }
    private fun validate(type: Type.EmailId) {
        type.default?.let { defaultEmail ->
            try {
                // As with phone numbers, constructing `LeoEmailId` is the check, and only its own
                // invalid-email exception is rewrapped.
                LeoEmailId(email = defaultEmail)
            } catch(e: LeoInvalidLeoEmailIdException) {
                throw InvalidDefaultException(
                    message = "Attribute: $attributeName has invalid default email: $defaultEmail.",
                    cause = e
                )
            }
        }
    }
    private fun validate(type: Type.List) {
        (type.elementType as? Type.Custom)?.let {
            validate(it)
        }

        type.default?.also {
            // The literal "EMPTY" is the only accepted List default; any other text fails before
            // the bounds are looked at.
            if(it != "EMPTY") {
                throw InvalidDefaultException(
                    message = "Attribute: $attributeName of type: List has unexpected default value: ${type.default}"
                )
            }
        }
        checkNumericTypeValidationsAndDefault(minValue = type.validations.minSize, maxValue = type.validations.maxSize)

        // A negative maxSize is already caught by the min/max check whenever minSize ≥ 0, so
        // testing minSize here is enough to reject every negative bound.
        if(type.validations.minSize < 0) {
            throw InvalidValidationException("Attribute: $attributeName of type: List cannot have size lower than 0.")
        }
    }
    private fun validate(
        type: Type.Enum,
        attributeFilePath: Path
    ) {
        // The owning attribute's name is passed as the enum name, so inline enum errors point at
        // that attribute.
        type.cases.validateEnumCases(
            enumName = attributeName,
            filePath = attributeFilePath
        )
    }

    private fun validate(type: Type.Custom) {
        // Matches exactly one dot with text on both sides. "billingCore.Invoice" splits into
        // module "billingCore" and type "Invoice", while a name with two dots falls into the local
        // branch and is looked up whole.
        if(IMPORTED_MODULE_PATTERN.matches(type.name)) {
            val namespacedModule = type.name.substringBeforeLast(MEMBER_ACCESS_OPERATOR_FOR_MODULE)
            val customTypeName = type.name.substringAfterLast(MEMBER_ACCESS_OPERATOR_FOR_MODULE)

            if(!namespacedModule.isCamelCase()) {
                throw InvalidRPCTypeException("Imported custom type: ${type.name}, needs to be namespaced by module name in camelCase. Found: $namespacedModule")
            } else {
                // Each import is reduced to its last path segment in camelCase.
                // "libs/billing-core" becomes "billingCore", and that form is compared with the
                // prefix.
                val moduleImports = ModuleValidator.currentRPCModule.rpcPackage.imports.map {
                    it.substringAfterLast(PATH_SEPARATOR).toCamelCase()
                }

                if(namespacedModule !in moduleImports) {
                    throw InvalidRPCTypeException("Module: ${namespacedModule.toKebabCase()} is not found as an import in package.yml")
                }
            }

            // After the import check, the module must also exist among `rpcModules` under the same
            // camelCased name, and the type must be defined in that module.
            val importedModule = rpcModules.firstOrNull {
                it.name.toCamelCase() == namespacedModule
            } ?: throw InvalidRPCTypeException("Could not find the imported module: ${namespacedModule.toKebabCase()}.")

            importedModule.hasCustomTypeOfName(customTypeName)
        } else {
            // The lower-cased name is looked up in `restrictedCustomTypeNames`, and the mapped
            // value is offered as the suggestion.
            if(type.name.lowercase(Locale.ROOT) in restrictedCustomTypeNames.keys) {
                // if custom type is not in proper case-conventions for custom types it could be confused with inbuilt types
                throw InvalidRPCTypeException(
                    message = "\n" +
                            "                    |Found unknow type: ${type.name}. \n" +
                            "                    |Did you mean: ${restrictedCustomTypeNames[type.name.lowercase(Locale.ROOT)]} ?"
            )}

            ModuleValidator.currentRPCModule.hasCustomTypeOfName(type.name)
        }
    }

    private fun RPCProject.Module.hasCustomTypeOfName(customTypeName: String) {
        // Matching is exact and case-sensitive against both custom types and enums, so a name
        // found in either list passes.
        if(!customTypes.any { it.name == customTypeName } && !enums.any { it.name == customTypeName }) {
            throw InvalidRPCTypeException(
                "Module: $name, does not have Type: $customTypeName." +
                        " Please add a relevant `-type` or `-enum` file."
            )
        }
    }


    /**
     * Checks if the enum cases passed in are valid
     */
    fun List<EnumCase>.validateEnumCases(
        enumName: String,
        filePath: Path,
    ) {
        // Runs in this order: at least one case, then SCREAMING_SNAKE_CASE names, then unique case
        // names, then unique attribute names within each case, and finally full attribute
        // validation. Two different cases may reuse an attribute name, because uniqueness is
        // checked per case.
        val cases = this
        if(cases.isEmpty()) {
            throw InvalidCountException("Enum: $enumName expects atleast 1 case.", FileLocation(filePath))
        }

        val caseNames = cases.map { it.name }

        val invalidCases = caseNames.filter { !it.isScreamingSnakeCase() }
        if(invalidCases.isNotEmpty()) {
            throw InvalidCaseException("Enum: $enumName has invalid case(s): ${invalidCases.joinToString()}. All enum cases must be in UPPER_SNAKE_CASE.", FileLocation(filePath))
        } else {
            with(ValidationHelper) { caseNames.findDuplicatesOrNull() }?.let {
                throw DuplicateValueException("Found duplicate enum cases: ${it.joinToString()}", FileLocation(filePath))
            }
            cases.forEach { ec ->
                with(ValidationHelper) { ec.attributes.map { it.name }.findDuplicatesOrNull() }?.let {
                    throw DuplicateValueException("Found duplicate enum case attributes: ${it.joinToString()}", FileLocation(filePath))
                }
            }

            cases.flatMap { it.attributes }.forEach {
                // Case attributes go through `validateAttribute`, so they need camelCase names,
                // overwrite `attributeName`, and may hold nested inline enums that recurse back
                // here.
                validateAttribute(it, filePath)
            }
        }
    }

    /**
     * Generic over `Comparable` so integer, floating and size bounds share one rule; the default
     * is optional and checked inclusively only after min ≤ max holds.
     */
    private fun <T:Comparable<T>> checkNumericTypeValidationsAndDefault(minValue:T, maxValue: T, default: T?=null) {
        if(minValue > maxValue) {
            throw InvalidValidationException(
                "Attribute: $attributeName has minimum value greater than maximum value."
            )
        } else {
            default?.also {
                if(!(it >= minValue && it <= maxValue)) {
                    throw InvalidValidationException(
                        "Default value for Attribute: $attributeName does not pass the defined validations."
                    )
                }
            }
        }
    }

    private companion object {
        /**
         * Exactly one `.` with at least one non-dot character on each side.
         */
        val IMPORTED_MODULE_PATTERN = "^[^\\.]+\\.[^\\.]+$".toRegex()

        @Deprecated("in favour of LeoLang.MEMBER_ACCESS_OPERATOR")
        const val MEMBER_ACCESS_OPERATOR_FOR_MODULE = '.'
        /**
         * Used only to take the last segment of each import path in `package.yml`.
         */
        @Deprecated("in favour of LeoLang.PATH_SEPARATOR")
        const val PATH_SEPARATOR = "/"
    }
}
