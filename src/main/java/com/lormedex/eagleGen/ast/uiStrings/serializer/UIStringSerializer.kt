/*
 * Writes a UIString as one flat object, a "key" field and then one string field per locale, the
 * shape UIStringDeserializer reads; substituteParameters is not written because the deserializer
 * rebuilds it from the locale values.
 */
package com.lormedex.eaglegen.ast.uiStrings.serializer

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import com.lormedex.eaglegen.ast.uiStrings.UIString

/**
 * A class that can serialize our [UIString] object into our YAML structure.
 *
 * @see com.lormedex.eaglegen.ast.uiStrings.deserializer.UIStringDeserializer
 */
class UIStringSerializer : JsonSerializer<UIString>() {
    override fun serialize(uiString: UIString, generator: JsonGenerator, serializer: SerializerProvider) {
        generator.writeStartObject()

        generator.writeStringField("key", uiString.key)

        // Each locale becomes a field named by its locale key, written in list order.
        uiString.locales.forEach { (key, value) ->
            generator.writeStringField(key, value)
        }

        generator.writeEndObject()
    }
}
