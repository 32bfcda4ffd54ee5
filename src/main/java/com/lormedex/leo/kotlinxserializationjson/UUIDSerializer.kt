/*
 * Maps UUID to and from a JSON string. A malformed value, or one that is not a string, becomes
 * LeoJSONException.
 */
package com.lormedex.leo.kotlinxserializationjson

import java.util.UUID

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Writes a UUID as its string form, for example "123e4567-e89b-12d3-a456-426614174000".
 */
class UUIDSerializer : KSerializer<UUID> {

    /**
     * UUID.fromString reports malformed text as IllegalArgumentException.
     */
    @Throws(LeoJSONException::class)
    override fun deserialize(decoder: Decoder): UUID = try {
        UUID.fromString(decoder.decodeString())
    } catch (e: ClassCastException) {
        // Together these two catches cover both cases, so no parse-specific exception type is
        // needed here.
        throw LeoJSONException(e)
    } catch (e: IllegalArgumentException) {
        throw LeoJSONException(e)
    }

    override fun serialize(encoder: Encoder, value: UUID) {
        // UUID.toString always writes lowercase hex, so "123E4567-E89B-12D3-A456-426614174000" is
        // read in but written back lowercase.
        encoder.encodeString(value.toString())
    }

    /**
     * PrimitiveKind.STRING declares the value to the format as a plain string.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.lormedex.leo.UUIDSerializer", PrimitiveKind.STRING)
}
