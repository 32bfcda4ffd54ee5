/*
 * Turns one JSON object into an Attribute during Jackson deserialization, failing fast on missing,
 * misplaced or wrongly typed keys. The object is read as a tree, then parseRPCAttribute reads the
 * shared keys, resolves the type string against RPCProject.Module.rpcTypeList (unmatched names
 * become a custom type) and hands off to parseRPCType. That method first reads minSize and maxSize
 * from the validations object, then for the chosen type forbids keys that type does not use and
 * whitelists the keys inside validations. Enum cases call parseRPCAttribute again for their nested
 * attributes. A BaseException raised anywhere in this chain is rewrapped with the parser's
 * location.
 */
package com.lormedex.eaglegen.ast.rpcGen.deserializer

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.Enum
import com.lormedex.eaglegen.ast.rpcGen.RPCAttributeTypeName
import com.lormedex.eaglegen.ast.rpcGen.Type
import com.lormedex.eaglegen.validator.exceptions.BaseException
import com.lormedex.eaglegen.ast.rpcGen.exception.IllegalFieldException
import com.lormedex.eaglegen.ast.rpcGen.exception.InvalidAttributeException
import com.lormedex.eaglegen.ast.rpcGen.exception.InvalidFormatException
import com.lormedex.eaglegen.ast.rpcGen.exception.MissingValueException
import kotlin.math.abs

class RPCAttributeDeserializer : JsonDeserializer<Attribute>() {
    /**
     * Builds the whole subtree before parsing, so every helper below works on JsonNode and never
     * advances the stream itself.
     */
    override fun deserialize(parser: JsonParser, ctx: DeserializationContext?): Attribute {
        val node = parser.codec.readTree<JsonNode>(parser)
        return try {
            node.parseRPCAttribute()
        } catch (e: BaseException) {
            // The location is taken after readTree has consumed the node, so it reflects the
            // parser's position at that point; the original message and cause are kept.
            throw InvalidAttributeException(FileLocation(parser), e.message, e)
        }
    }

    /**
     * Each constant is a literal JSON key; attribute-level keys and keys inside validations share
     * this one namespace.
     */
    companion object {
        private const val DEFAULT_FIELD = "defaultValue"
        private const val MIN_SIZE_FIELD = "minSize"
        private const val MAX_SIZE_FIELD = "maxSize"
        private const val MIN_VALUE_FIELD = "minValue"
        private const val MAX_VALUE_FIELD = "maxValue"
        private const val VALIDATIONS_FIELD = "validations"
        private const val COUNTRIES_FIELD = "countries"
        private const val STARTS_WITH_FIELD = "startsWith"
        private const val ENDS_WITH_FIELD = "endsWith"
        private const val CONTAINS_FIELD = "contains"
        private const val MATCHES_FIELD = "matches"
        private const val NON_EMPTY_FIELD = "nonEmpty"
        private const val ENUM_CASES_FIELD = "cases"
        private const val NAME_FIELD = "name"
        private const val COMMENT_FIELD = "comment"
        private const val OPTIONAL_FIELD = "optional"
        private const val ATTRIBUTES_FIELD = "attributes"
        private const val ELEMENT_TYPE_FIELD = "elementType"
        private const val TYPE_FIELD = "type"

        internal fun JsonNode.parseRPCAttribute(): Attribute {
            // The name is read first so that later messages, such as a missing type, can include
            // it.
            val name = getStrictTextValueFor(NAME_FIELD) ?: throw MissingValueException("Field: $NAME_FIELD is missing for the attribute.")

            val comment = getStrictTextValueFor(COMMENT_FIELD)

            // An absent key means false; a quoted "true" is a string node and fails the strict
            // boolean check instead.
            val optional = getStrictBooleanValueFor(OPTIONAL_FIELD) ?: false

            val typeFieldValue = getStrictTextValueFor(TYPE_FIELD) ?: throw MissingValueException("Field: $TYPE_FIELD is missing for the attribute: $name.")
            // A type string matching no entry's value, for example "Address", falls back to
            // CUSTOM_TYPE and the raw string is kept for Type.Custom.
            val type = RPCProject.Module.rpcTypeList.find { it.value == typeFieldValue } ?: RPCAttributeTypeName.CUSTOM_TYPE
            // Whitelist for the attribute object itself: any other key, such as minSize placed
            // outside validations, fails here before type parsing begins.
            checkFields(listOf(NAME_FIELD, COMMENT_FIELD, OPTIONAL_FIELD, TYPE_FIELD, VALIDATIONS_FIELD, ELEMENT_TYPE_FIELD, DEFAULT_FIELD, ENUM_CASES_FIELD), true)
            // Runs before parseRPCType, so an optional attribute with a defaultValue is rejected
            // even when its type would forbid a default anyway.
            ensureAttributeIsEitherOptionalOrHasDefault(optional)
            return Attribute(
                name = name,
                type = parseRPCType(type, typeFieldValue),
                comment = comment,
                optional = optional
            )
        }

        private fun JsonNode.parseRPCType(type: RPCAttributeTypeName, typeFieldValue: String): Type {
            val validations = get(VALIDATIONS_FIELD)
            // Parsed eagerly for every type, before the per-type key checks, so a malformed
            // minSize such as 5.5 ("5.5".toLongOrNull() is null) is reported as a format error
            // even for types that do not allow it.
            val minSize = validations?.getStrictNumericValueUsing(MIN_SIZE_FIELD) { it.toLongOrNull() } ?: 0L
            // Without validations the size bounds default to 0 and Long.MAX_VALUE.
            val maxSize = validations?.getStrictNumericValueUsing(MAX_SIZE_FIELD) { it.toLongOrNull() } ?: Long.MAX_VALUE
            return when (type) {
                RPCAttributeTypeName.CUSTOM_TYPE -> {
                    // A custom type only carries its name, so validations, default, element type
                    // and cases are all forbidden.
                    checkFields(listOf(VALIDATIONS_FIELD, DEFAULT_FIELD, ELEMENT_TYPE_FIELD, ENUM_CASES_FIELD), false)
                    Type.Custom(
                        typeFieldValue
                    )
                }

                RPCAttributeTypeName.BOOLEAN -> {
                    checkFields(listOf(VALIDATIONS_FIELD, ELEMENT_TYPE_FIELD, ENUM_CASES_FIELD), false)
                    Type.Boolean(
                        default = getStrictBooleanValueFor(DEFAULT_FIELD)
                    )
                }

                RPCAttributeTypeName.INT32 -> {
                    // Pattern shared by most branches: a blacklist on the attribute object, then a
                    // whitelist on the validations object if one is present.
                    checkFields(listOf(ELEMENT_TYPE_FIELD, ENUM_CASES_FIELD), false)
                    validations?.run {
                        // If validations is a scalar, for example 5, checkFields throws because a
                        // value node cannot hold fields.
                        checkFields(listOf(MIN_VALUE_FIELD, MAX_VALUE_FIELD), true)
                    }
                    // The default must be an integral number that fits in Int: 3000000000 parses
                    // as a long, "3000000000".toIntOrNull() is null and the read throws.
                    Type.Int32(
                        default = getStrictNumericValueUsing(DEFAULT_FIELD) { it.toIntOrNull() },
                        validations = Type.Int32.Validations(
                            minValue = validations?.getStrictNumericValueUsing(MIN_VALUE_FIELD) { it.toIntOrNull() } ?: Int.MIN_VALUE,
                            maxValue = validations?.getStrictNumericValueUsing(MAX_VALUE_FIELD) { it.toIntOrNull() } ?: Int.MAX_VALUE,
                        )
                    )
                }

                RPCAttributeTypeName.INT64 -> {
                    checkFields(listOf(ELEMENT_TYPE_FIELD, ENUM_CASES_FIELD), false)
                    validations?.run {
                        checkFields(listOf(MIN_VALUE_FIELD, MAX_VALUE_FIELD), true)
                    }
                    // Same as INT32, but values are parsed as Long and the bounds default to the
                    // Long extremes.
                    Type.Int64(
                        default = getStrictNumericValueUsing(DEFAULT_FIELD) { it.toLongOrNull() },
                        validations = Type.Int64.Validations(
                            minValue = validations?.getStrictNumericValueUsing(MIN_VALUE_FIELD) { it.toLongOrNull() } ?: Long.MIN_VALUE,
                            maxValue = validations?.getStrictNumericValueUsing(MAX_VALUE_FIELD) { it.toLongOrNull() } ?: Long.MAX_VALUE,
                        )
                    )
                }

                RPCAttributeTypeName.BYTES -> {
                    // Bytes take no default; only the size bounds computed at the top apply.
                    checkFields(listOf(ELEMENT_TYPE_FIELD, ENUM_CASES_FIELD, DEFAULT_FIELD), false)
                    validations?.run {
                        checkFields(listOf(MIN_SIZE_FIELD, MAX_SIZE_FIELD), true)
                    }
                    Type.Bytes(
                        validations = Type.Bytes.Validations(
                            minSize = minSize, maxSize = maxSize
                        )
                    )
                }

                RPCAttributeTypeName.DATE -> {
                    checkFields(listOf(VALIDATIONS_FIELD, ELEMENT_TYPE_FIELD, ENUM_CASES_FIELD), false)
                    // Lenient read: a numeric default such as 0 is accepted and stored as the text
                    // "0".
                    Type.Date(
                        default = getLenientTextValueFor(DEFAULT_FIELD)
                    )
                }

                RPCAttributeTypeName.EMAIL_ID -> {
                    checkFields(listOf(VALIDATIONS_FIELD, ELEMENT_TYPE_FIELD, ENUM_CASES_FIELD), false)
                    // Strict read: unlike Date, a numeric default is rejected here.
                    Type.EmailId(
                        default = getStrictTextValueFor(DEFAULT_FIELD)
                    )
                }

                // Integers are accepted and widened, so 3 becomes 3.0. The lower bound defaults to
                // -Double.MAX_VALUE, because Double.MIN_VALUE is the smallest positive double
                // rather than the most negative one.
                RPCAttributeTypeName.FLOAT -> {
                    checkFields(listOf(ELEMENT_TYPE_FIELD, ENUM_CASES_FIELD), false)
                    validations?.run {
                        checkFields(listOf(MIN_VALUE_FIELD, MAX_VALUE_FIELD), true)
                    }
                    // Infinite and NaN values are rejected as invalid numbers.
                    Type.Float(
                        default = getStrictNumericValueUsing(DEFAULT_FIELD) { it.toDoubleOrNull()?.takeIf { num -> abs(num) <= Double.MAX_VALUE } },
                        validations = Type.Float.Validations(
                            minValue = validations?.getStrictNumericValueUsing(MIN_VALUE_FIELD) { it.toDoubleOrNull()?.takeIf { num -> abs(num) <= Double.MAX_VALUE } } ?: -Double.MAX_VALUE,
                            maxValue = validations?.getStrictNumericValueUsing(MAX_VALUE_FIELD) { it.toDoubleOrNull()?.takeIf { num -> abs(num) <= Double.MAX_VALUE } } ?: Double.MAX_VALUE
                        )
                    )
                }

                RPCAttributeTypeName.PHONE_NUMBER -> {
                    checkFields(listOf(ELEMENT_TYPE_FIELD, ENUM_CASES_FIELD), false)
                    validations?.run {
                        checkFields(listOf(COUNTRIES_FIELD), true)
                    }
                    // Iterating a scalar countries value yields no elements, so it gives an empty
                    // list; numeric entries are kept as their text.
                    val countries = (validations?.get(COUNTRIES_FIELD)?.mapNotNull { it?.asText() }) ?: emptyList()
                    Type.PhoneNumber(
                        default = getLenientTextValueFor(DEFAULT_FIELD),
                        validations = Type.PhoneNumber.Validations(countries = countries)
                    )
                }

                RPCAttributeTypeName.STRING -> {
                    checkFields(listOf(ELEMENT_TYPE_FIELD, ENUM_CASES_FIELD), false)
                    validations?.run {
                        checkFields(listOf(MIN_SIZE_FIELD, MAX_SIZE_FIELD, STARTS_WITH_FIELD, ENDS_WITH_FIELD, MATCHES_FIELD, CONTAINS_FIELD, NON_EMPTY_FIELD), true)
                    }
                    // Only the string default is trimmed, so " a " is stored as "a".
                    Type.String(
                        default = getStrictTextValueFor(DEFAULT_FIELD)?.trim(),
                        validations = Type.String.Validations(
                            minSize = minSize,
                            maxSize = maxSize,
                            startsWith = validations?.getStrictTextValueFor(STARTS_WITH_FIELD),
                            endsWith = validations?.getStrictTextValueFor(ENDS_WITH_FIELD),
                            contains = validations?.getStrictTextValueFor(CONTAINS_FIELD),
                            matches = validations?.getStrictTextValueFor(MATCHES_FIELD),
                            nonEmpty = validations?.getStrictBooleanValueFor(NON_EMPTY_FIELD) ?: true
                        )
                    )
                }

                RPCAttributeTypeName.TIMESTAMP -> {
                    checkFields(listOf(VALIDATIONS_FIELD, ELEMENT_TYPE_FIELD, ENUM_CASES_FIELD), false)
                    Type.Timestamp(
                        default = getLenientTextValueFor(DEFAULT_FIELD)
                    )
                }

                RPCAttributeTypeName.LIST -> {
                    // elementType is required and checked before other keys; it is resolved the
                    // same way as the attribute's own type.
                    val elementTypeFieldValue = getStrictTextValueFor(ELEMENT_TYPE_FIELD) ?: throw MissingValueException("Value for `${ELEMENT_TYPE_FIELD}` not found for type: ${Type.List::typeName}.")
                    val elementRPCType = RPCProject.Module.rpcTypeList.find { it.value == elementTypeFieldValue } ?: RPCAttributeTypeName.CUSTOM_TYPE
                    // Lists are the only type that accepts elementType; only cases is forbidden.
                    checkFields(listOf(ENUM_CASES_FIELD), false)
                    validations?.run {
                        checkFields(listOf(MIN_SIZE_FIELD, MAX_SIZE_FIELD), true)
                    }
                    Type.List(
                        default = getStrictTextValueFor(DEFAULT_FIELD),
                        validations = Type.List.Validations(
                            minSize = minSize,
                            maxSize = maxSize
                        ),
                        elementType = getElementTypeForListByTypeName(elementRPCType, elementTypeFieldValue)
                    )
                }

                RPCAttributeTypeName.ENUM -> {
                    // Enums take their values only from cases, so default, validations and
                    // elementType are rejected.
                    checkFields(listOf(ELEMENT_TYPE_FIELD, VALIDATIONS_FIELD, DEFAULT_FIELD), false)
                    Type.Enum(
                        cases = parseEnumCases()
                    )
                }

                RPCAttributeTypeName.URL -> {
                    checkFields(listOf(VALIDATIONS_FIELD, ELEMENT_TYPE_FIELD, ENUM_CASES_FIELD), false)
                    Type.URL(
                        default = getStrictTextValueFor(DEFAULT_FIELD)
                    )
                }

                RPCAttributeTypeName.UUID -> {
                    checkFields(listOf(VALIDATIONS_FIELD, ELEMENT_TYPE_FIELD, ENUM_CASES_FIELD), false)
                    Type.UUID(
                        default = getStrictTextValueFor(DEFAULT_FIELD)
                    )
                }
            }
        }

        /**
         * Element types are built with no defaults or validations, since the validations object
         * applies to the list itself. An elementType naming the list or enum type throws, so lists
         * cannot nest.
         */
        private fun getElementTypeForListByTypeName(typeName: RPCAttributeTypeName, typeFieldValue: String): Type =
            when (typeName) {
                RPCAttributeTypeName.CUSTOM_TYPE -> Type.Custom(typeFieldValue)
                RPCAttributeTypeName.BOOLEAN -> Type.Boolean()
                RPCAttributeTypeName.INT32 -> Type.Int32()
                RPCAttributeTypeName.INT64 -> Type.Int64()
                RPCAttributeTypeName.BYTES -> Type.Bytes()
                RPCAttributeTypeName.DATE -> Type.Date()
                RPCAttributeTypeName.EMAIL_ID -> Type.EmailId()
                RPCAttributeTypeName.FLOAT -> Type.Float()
                RPCAttributeTypeName.PHONE_NUMBER -> Type.PhoneNumber()
                RPCAttributeTypeName.STRING -> Type.String()
                RPCAttributeTypeName.TIMESTAMP -> Type.Timestamp()
                RPCAttributeTypeName.LIST, RPCAttributeTypeName.ENUM -> throw InvalidFormatException("Element type for a List cannot be of type: $typeFieldValue.")
                RPCAttributeTypeName.URL -> Type.URL()
                RPCAttributeTypeName.UUID -> Type.UUID()
            }

        /**
         * Each entry of cases needs its own name and may carry attributes, which go through
         * parseRPCAttribute and so follow every rule above. An empty cases array is accepted and
         * yields an empty list, and extra keys on a case are not checked.
         */
        private fun JsonNode.parseEnumCases(): List<Enum.EnumCase> {
            val node = get(ENUM_CASES_FIELD) ?: throw MissingValueException("No cases defined for the ${Type.Enum::typeName} type.")
            return node.map {
                val name: String = it.getStrictTextValueFor(NAME_FIELD) ?: throw MissingValueException("Field: $NAME_FIELD is missing for the attribute.")
                val comment = it.getStrictTextValueFor(COMMENT_FIELD)
                val attributes: List<Attribute> = it.get(ATTRIBUTES_FIELD)?.map { attr -> attr.parseRPCAttribute() } ?: emptyList()
                Enum.EnumCase(
                    name = name,
                    comment = comment,
                    attributes = attributes
                )
            }
        }

        /**
         * Returns null only when the key is absent; an explicit JSON null is present but not a
         * boolean, so it throws.
         */
        private fun JsonNode.getStrictBooleanValueFor(fieldName: String): Boolean? {
            val value = get(fieldName) ?: return null
            if (!value.isBoolean) throw InvalidFormatException("Field: $fieldName expected boolean value. Found: ${value.asText()}.")
            return value.booleanValue()
        }

        /**
         * Converts the JSON number to its string form and lets block parse it; block returning
         * null means wrong kind or out of range. A quoted "5" has no numberValue and throws, and
         * 1.0 read with toIntOrNull throws because "1.0" is not an integer.
         */
        private fun <T : Number> JsonNode.getStrictNumericValueUsing(fieldName: String, block: (String) -> T?): T? {
            val value = get(fieldName) ?: return null
            return value.numberValue()?.toString()?.let {
                block(it)
            } ?: throw InvalidFormatException("Field: $fieldName expected a valid number. Found: ${value.asText()}.")
        }

        private fun JsonNode.getStrictTextValueFor(fieldName: String): String? {
            val value = get(fieldName) ?: return null
            // textValue is null for any non-string node, including an explicit null and numbers,
            // so all of these throw.
            return value.textValue() ?: throw InvalidFormatException("Field: $fieldName expected a valid text.")
        }

        private fun JsonNode.getLenientTextValueFor(fieldName: String): String? {
            val value = get(fieldName) ?: return null
            // Accepts strings and numbers; a number such as 12 comes back as "12", while booleans,
            // objects and arrays throw.
            return if (value.isTextual || value.isNumber) value.asText() else throw InvalidFormatException("Field: $fieldName expected a valid text.")
        }

        // With areExpected only the listed fields are allowed; otherwise the listed fields are forbidden.
        private fun JsonNode.checkFields(fields: List<String>, areExpected: Boolean) {
            // Arrays are containers and pass this check; they have no field names, so the search
            // below finds nothing for them.
            if (isValueNode) {
                throw IllegalFieldException("Object node cannot have values. Found: ${asText()}")
            }
            // Reports the first offending key in document order, so a node with several bad keys
            // shows only one.
            val invalidField = fieldNames().asSequence().find { if (areExpected) it !in fields else it in fields }
            if (invalidField != null) {
                throw IllegalFieldException("Found invalid field: $invalidField. Please check the indentation or name of the field.")
            }
        }

        private fun JsonNode.ensureAttributeIsEitherOptionalOrHasDefault(isOptional: Boolean) {
            // Presence is tested, not value, so "defaultValue": null still counts as a default
            // here.
            if (isOptional && get(DEFAULT_FIELD) != null) {
                throw IllegalFieldException("Attribute cannot be optional if default value is provided.")
            }
        }
    }
}
