/*
 * Builds a CRUD.Field from one JSON field object. deserialize reads the object as a tree and
 * requires a name. It then requires exactly one of "type" or "method". A type name is matched by
 * simple class name against CRUD.Type.crudTypeList, and parseEagleType turns the match into a new
 * type instance filled from the node's "default" and "validations" entries. Bad input raises
 * IllegalFieldParameterException carrying the parser's FileLocation.
 */
package com.lormedex.eaglegen.ast.crud.deserializer

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.crud.CRUD
import com.lormedex.eaglegen.ast.crud.exceptions.IllegalFieldParameterException

class CRUDFieldDeserializer : JsonDeserializer<CRUD.Field>() {
    /**
     * eagleType is used only to pick the branch by its runtime class; the returned type is built
     * from the node, so none of the matched instance's values carry over.
     */
    private fun parseEagleType(
        p: JsonParser,
        node: JsonNode,
        eagleType: CRUD.Type,
    ): CRUD.Type {
        // "validations" may be absent; every read below is null-safe, so a missing object gives
        // each type its fallback bounds and flags.
        val validations = node.get("validations")

        // These long bounds serve both Int and Long, and Int narrows them with toInt(); Amount and
        // Double read the same keys again with their own conversions.
        val minValue = validations?.get("minValue")?.longValue()
        val maxValue = validations?.get("maxValue")?.longValue()
        val minSize = validations?.get("minSize")?.intValue()
        val maxSize = validations?.get("maxSize")?.intValue()
        val contains = validations?.get("contains")?.textValue()
        val startsWith = validations?.get("startsWith")?.textValue()
        val endsWith = validations?.get("endsWith")?.textValue()
        val matches = validations?.get("matches")?.textValue()
        // trim and unique fall back to false, but inFuture and inPast fall back to true, so a Date
        // or Timestamp without validations accepts both past and future values.
        val trim = validations?.get("trim")?.booleanValue() ?: false
        val unique = validations?.get("unique")?.booleanValue() ?: false
        val inFuture = validations?.get("inFuture")?.booleanValue() ?: true
        val inPast = validations?.get("inPast")?.booleanValue() ?: true

        // An Amount bound goes through BigDecimal, so digits beyond the fourth decimal are dropped
        // by toLong (12.34567 gives 123456), while an absent bound is Long.MIN_VALUE or
        // Long.MAX_VALUE, not scaled.
        return when (eagleType) {
            is CRUD.Type.Amount ->
                CRUD.Type.Amount(
                    // Amount bounds are scaled by 10000, read as decimals so that 0.5 gives 5000.
                    validations =
                        CRUD.Type.Amount.Validations(
                            minValue = validations?.get("minValue")?.decimalValue()?.movePointRight(4)?.toLong() ?: Long.MIN_VALUE,
                            maxValue = validations?.get("maxValue")?.decimalValue()?.movePointRight(4)?.toLong() ?: Long.MAX_VALUE,
                            unique = unique,
                        ),
                )
            is CRUD.Type.Boolean ->
                CRUD.Type.Boolean(
                    default = node.get("default")?.booleanValue(),
                )
            is CRUD.Type.Date ->
                CRUD.Type.Date(
                    validations =
                        CRUD.Type.Date.Validations(
                            inFuture = inFuture,
                            inPast = inPast,
                            unique = unique,
                        ),
                )
            is CRUD.Type.Enum -> {
                // The default name is wrapped as an EnumOption without being compared to the
                // options list.
                val default = node.get("default")?.textValue()
                val webUIField =
                    run {
                        // webUIField must equal an UIField constant name exactly, case included;
                        // any other text raises an exception that lists every entry.
                        val webUIFieldName = node.get("webUIField")?.textValue()
                        if (webUIFieldName != null) {
                            CRUD.Type.Enum.UIField.entries.firstOrNull { it.name == webUIFieldName }
                                ?: throw IllegalFieldParameterException(
                                    location = FileLocation(p),
                                    message =
                                        "$webUIFieldName, is not a valid WebUIField, possible values are: " +
                                            "${CRUD.Type.Enum.UIField.entries.toSet()}",
                                )
                        } else {
                            // An absent webUIField takes whatever value a no-argument Enum holds.
                            CRUD.Type.Enum().webUIField
                        }
                    }
                CRUD.Type.Enum(
                    default = default?.let { CRUD.Type.Enum.EnumOption(it) },
                    webUIField = webUIField,
                    options =
                        node.get("options").map {
                            // "options" is read without a null-safe call, so the key must be
                            // present, and each option needs a "name".
                            CRUD.Type.Enum.EnumOption(
                                name = it.get("name").textValue(),
                            )
                        },
                )
            }
            is CRUD.Type.Int ->
                CRUD.Type.Int(
                    default = node.get("default")?.intValue(),
                    validations =
                        CRUD.Type.Int.Validations(
                            minValue = minValue?.toInt() ?: Int.MIN_VALUE,
                            maxValue = maxValue?.toInt() ?: Int.MAX_VALUE,
                            unique = unique,
                        ),
                )
            is CRUD.Type.Long ->
                CRUD.Type.Long(
                    default = node.get("default")?.longValue(),
                    validations =
                        CRUD.Type.Long.Validations(
                            minValue = minValue ?: Long.MIN_VALUE,
                            maxValue = maxValue ?: Long.MAX_VALUE,
                            unique = unique,
                        ),
                )
            is CRUD.Type.String ->
                CRUD.Type.String(
                    default = node.get("default")?.textValue(),
                    validations =
                        CRUD.Type.String.Validations(
                            minSize = minSize ?: 1,
                            maxSize = maxSize ?: Int.MAX_VALUE,
                            contains = contains,
                            startsWith = startsWith,
                            endsWith = endsWith,
                            matches = matches?.toRegex(),
                            trim = trim,
                            unique = unique,
                        ),
                )
            is CRUD.Type.Timestamp -> CRUD.Type.Timestamp(validations = CRUD.Type.Timestamp.Validations(inFuture, inPast, unique))
            is CRUD.Type.UUID -> CRUD.Type.UUID(validations = CRUD.Type.UUID.Validations(unique = unique))
            is CRUD.Type.Double -> {
                // The bounds are read again as doubles so that fractional limits such as 0.5
                // survive, which the long reads above would not keep.
                val minValueDouble = validations?.get("minValue")?.doubleValue()
                val maxValueDouble = validations?.get("maxValue")?.doubleValue()

                // The lower fallback is -Double.MAX_VALUE because Double.MIN_VALUE is the smallest
                // positive double, not the most negative one.
                CRUD.Type.Double(
                    default = node.get("default")?.doubleValue(),
                    validations =
                        CRUD.Type.Double.Validations(
                            minValue = minValueDouble ?: -Double.MAX_VALUE,
                            maxValue = maxValueDouble ?: Double.MAX_VALUE,
                            unique = unique,
                        ),
                )
            }
        }
    }

    /**
     * Returns either a method field or a typed field, and it checks the two keys in that order:
     * name first, then type and method.
     */
    override fun deserialize(
        p: JsonParser,
        ctxt: DeserializationContext,
    ): CRUD.Field {
        // Reading the whole object as a tree lets the keys appear in any order and lets
        // parseEagleType read the same node again.
        val node: JsonNode = p.codec.readTree(p)

        // A missing or non-text name is rejected before type or method is looked at.
        val name =
            node.get("name")?.textValue()
                ?: throw IllegalFieldParameterException(
                    location = FileLocation(p),
                    message = "Field name is not defined.",
                )

        val type = node.get("type")?.textValue()
        val method = node.get("method")?.textValue()

        // optional, autogenerate and isMultiLine each fall back to false when absent.
        val optional = node.get("optional")?.booleanValue() ?: false
        val autogenerate = node.get("autogenerate")?.booleanValue() ?: false

        val isMultiLine = node.get("isMultiLine")?.booleanValue() ?: false

        // A null type selects the method branch; any type text selects the typed branch, which
        // rejects a method given alongside it.
        when (type) {
            null ->
                if (method !== null) {
                    // valueOf needs the exact Method constant name, so an unknown method fails
                    // inside valueOf rather than with IllegalFieldParameterException; this branch
                    // passes name, method, optional and isMultiLine only.
                    return CRUD.Field(
                        name = name,
                        type = null,
                        method = CRUD.Field.Method.valueOf(method),
                        optional = optional,
                        isMultiLine = isMultiLine,
                    )
                } else {
                    throw IllegalFieldParameterException(
                        location = FileLocation(p),
                        message = "Method and Type both cannot be null.",
                    )
                }
            else -> {
                if (method != null) {
                    throw IllegalFieldParameterException(
                        location = FileLocation(p),
                        message = "Method and Type cannot be defined for the same field.",
                    )
                }

                val eagleType =
                    CRUD.Type.crudTypeList.firstOrNull {
                        // Matching is case-sensitive on the simple class name, so "type": "Int"
                        // selects CRUD.Type.Int and "int" fails with a message listing CRUD.Type's
                        // sealed subclass names.
                        it::class.simpleName == type
                    } ?: throw IllegalFieldParameterException(
                        location = FileLocation(p),
                        message = "Invalid type found: $type. Possible types are: ${CRUD.Type::class.sealedSubclasses.map { it.simpleName }}.",
                    )

                return CRUD.Field(
                    name = name,
                    type = parseEagleType(p, node, eagleType),
                    method = null,
                    optional = optional,
                    autogenerate = autogenerate,
                    isMultiLine = isMultiLine,
                )
            }
        }
    }
}
