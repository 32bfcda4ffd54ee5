package com.lormedex.leo.kotlinxserializationjson

import java.util.Base64

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * kotlinx.serialization serializer for serializing and deserializing ByteArrays
 * Converts to Base64 string when serializing and converts to ByteArray when deserializing
 */
class ByteArraySerializer : KSerializer<ByteArray> {
    /**
     * A STRING descriptor makes the bytes appear in JSON as one Base64 string, for example bytes
     * 1, 2, 3 become "AQID".
     */
    override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.lormedex.leo.ByteArraySerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): ByteArray {
        // Empty input raises IllegalArgumentException on purpose, so it joins malformed Base64 in
        // the same catch and both reach callers as LeoJSONException.
        return try {
            // An empty string is rejected as an invalid value
            Base64.getDecoder().decode(decoder.decodeString().ifEmpty { throw IllegalArgumentException() })
        } catch (error: ClassCastException) {
            // throwing invalid value exception for any String that cannot be
            // cast to a ByteArray
            throw LeoJSONException(error)
        } catch (error: IllegalArgumentException) {
            // throwing invalid value exception for any String that is an illegal
            // Base64 representation
            throw LeoJSONException(error)
        }
    }

    /**
     * Uses the standard Base64 alphabet with '=' padding, the same one the decoder accepts.
     */
    override fun serialize(encoder: Encoder, value: ByteArray) {
        // Converting to Base64 string
        encoder.encodeString(Base64.getEncoder().encodeToString(value))
    }
}
