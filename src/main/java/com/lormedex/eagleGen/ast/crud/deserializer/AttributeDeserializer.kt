/*
 * Turns a JSON object into a web UI attribute for Jackson. Missing readOnly and isVisible values
 * take the defaults of a name-only attribute, and the cellType string selects a sealed CellType
 * subclass by its simple name. Only Chip accepts a chipColor, and the other known cell types must
 * be object singletons.
 */
package com.lormedex.eaglegen.ast.crud.deserializer

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.crud.CRUD
import com.lormedex.eaglegen.ast.crud.exceptions.IllegalFieldParameterException

class AttributeDeserializer : JsonDeserializer<CRUD.WebUI.Attribute>() {
    override fun deserialize(p: JsonParser, ctx: DeserializationContext?): CRUD.WebUI.Attribute {
        val node = p.codec.readTree<JsonNode>(p)

        val name = node.get("name").textValue()
        // Built only to read the default readOnly and isVisible values used when those keys are
        // absent from the JSON.
        val defaultAttribute = CRUD.WebUI.Attribute(name)
        val readOnly = node["readOnly"]?.booleanValue() ?: defaultAttribute.readOnly
        val isVisible = node["isVisible"]?.booleanValue() ?: defaultAttribute.isVisible
        // Without a cellType key the attribute keeps the constructor's default cell type.
        val cellType = node.get("cellType") ?: return CRUD.WebUI.Attribute(name, readOnly, isVisible)
        // Matching uses the Kotlin simple class name, so "Chip" selects CellType.Chip, while an
        // unmatched or non-text value throws.
        val cellTypeClass = CRUD.WebUI.Attribute.CellType::class.sealedSubclasses.find {
            it.simpleName == cellType.textValue()
        } ?: throw IllegalFieldParameterException(
            FileLocation(p), "Could not find value ${cellType.textValue()} for CellType."
        )

        // Rejects a chipColor key for every cell type other than Chip before any result is built.
        if (cellTypeClass != CRUD.WebUI.Attribute.CellType.Chip::class) {
            if (node.get("chipColor") != null) throw IllegalFieldParameterException(
                FileLocation(p),
                "Chip color cannot be specified for cellType: ${cellTypeClass.simpleName}."
            )
        }

        return when (cellTypeClass) {
            // These cell types are expected to be Kotlin objects, and objectInstance is null for
            // an ordinary class, which is reported as an error.
            CRUD.WebUI.Attribute.CellType.Bold::class,
            CRUD.WebUI.Attribute.CellType.Copy::class,
            CRUD.WebUI.Attribute.CellType.Time::class,
            CRUD.WebUI.Attribute.CellType.ValueOnly::class -> CRUD.WebUI.Attribute(
                name,
                readOnly,
                isVisible,
                cellTypeClass.objectInstance
                    ?: throw IllegalFieldParameterException(
                        FileLocation(p),
                        "Cell type is not a valid object. Please check the definition."
                    )
            )


            CRUD.WebUI.Attribute.CellType.Chip::class -> {
                // An absent or non-text chipColor falls back to the Chip constructor's default
                // color, and a given name must exactly match a ChipColor entry name.
                val color = node["chipColor"]?.textValue()?.let { attribColor ->
                    CRUD.WebUI.Attribute.CellType.Chip.ChipColor.entries
                        .find { it.name == attribColor } ?: throw IllegalFieldParameterException(
                            FileLocation(p),
                            "Chip color: $attribColor, is not a valid Chip Color, possible values: ${CRUD.WebUI.Attribute.CellType.Chip.ChipColor.entries
                                .toSet()}"
                        )
                } ?: CRUD.WebUI.Attribute.CellType.Chip().chipColor

                CRUD.WebUI.Attribute(name, readOnly, isVisible, CRUD.WebUI.Attribute.CellType.Chip(color))
            }

            else -> throw IllegalFieldParameterException(
                FileLocation(p),
                "Unknown CellType: ${cellTypeClass.simpleName}"
            )
        }
    }
}
