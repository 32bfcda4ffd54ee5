/*
 * Reads one referenced-column entry of a DB reference into CRUD.DB.Field.Reference.Field. The type
 * name is resolved against CRUD.Type.crudTypeList by simple class name, as for CRUD fields. Only
 * Enum gets a new instance, filled with options from the node. Any other type is handed on as the
 * matched list instance, so it takes no defaults or validations from the JSON.
 */
package com.lormedex.eaglegen.ast.crud.deserializer

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.crud.CRUD
import com.lormedex.eaglegen.ast.crud.exceptions.IllegalFieldParameterException

class ReferenceFieldDeserializer : JsonDeserializer<CRUD.DB.Field.Reference.Field>() {
    override fun deserialize(
        p: JsonParser,
        ctxt: DeserializationContext,
    ): CRUD.DB.Field.Reference.Field {
        val node: JsonNode = p.codec.readTree(p)

        // Both keys are read without null-safe calls, so "column" and "type" must be present.
        val column = node.get("column").textValue()
        val type = node.get("type").textValue()

        val eagleType =
            CRUD.Type.crudTypeList.firstOrNull {
                it::class.simpleName == type
            } ?: throw IllegalFieldParameterException(
                location = FileLocation(p),
                message = "Invalid type found: $type. Possible types are: ${CRUD.Type::class.sealedSubclasses.map { it.simpleName }}.",
            )

        return when (eagleType) {
            is CRUD.Type.Enum ->
                CRUD.DB.Field.Reference.Field(
                    column = column,
                    type =
                        CRUD.Type.Enum(
                            options =
                                node.get("options").map {
                                    // Each option needs a "name"; the Enum is built from options
                                    // alone, so its other parameters keep their constructor
                                    // values.
                                    CRUD.Type.Enum.EnumOption(
                                        name = it.get("name").textValue(),
                                    )
                                },
                        ),
                )
            else ->
                CRUD.DB.Field.Reference.Field(
                    type = eagleType,
                    column = column,
                )
        }
    }
}
