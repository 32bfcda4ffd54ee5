package com.lormedex.leo.kotlinxserializationjson

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class StringSerializer : KSerializer<String> {

    /**
     * A JSON value that is not a string (a number, a boolean, an object) is turned into
     * LeoJSONException; kotlinx reports it as a SerializationException, an IllegalArgumentException.
     */
    @Throws(LeoJSONException::class)
    override fun deserialize(decoder: Decoder): String = try {
        decoder.decodeString()
    } catch (e: ClassCastException) {
        throw LeoJSONException(e)
    } catch (e: IllegalArgumentException) {
        throw LeoJSONException(e)
    }

    override fun serialize(encoder: Encoder, value: String) {
        encoder.encodeString(value)
    }

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.lormedex.leo.StringSerializer", PrimitiveKind.STRING)
}
