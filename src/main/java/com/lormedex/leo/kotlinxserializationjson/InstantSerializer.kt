/*
 * Maps Instant to and from a JSON string. Every parse or decode failure becomes LeoJSONException,
 * so callers catch a single exception type.
 */
package com.lormedex.leo.kotlinxserializationjson

import java.time.Instant
import java.time.format.DateTimeParseException

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Writes an Instant as its ISO-8601 string in UTC, for example "2025-01-01T10:00:00Z". A date-time
 * without a zone is rejected.
 */
class InstantSerializer : KSerializer<Instant> {

    @Throws(LeoJSONException::class)
    override fun deserialize(decoder: Decoder): Instant = try {
        Instant.parse(decoder.decodeString())
    } catch (e: DateTimeParseException) {
        throw LeoJSONException(e)
    } catch (e: ClassCastException) {
        // kotlinx SerializationException, thrown when the JSON value is not a string, is an
        // IllegalArgumentException and lands here.
        throw LeoJSONException(e)
    } catch (e: IllegalArgumentException) {
        throw LeoJSONException(e)
    }

    /**
     * Instant.toString writes the UTC form with a trailing Z, which Instant.parse reads back to
     * the same Instant.
     */
    override fun serialize(encoder: Encoder, value: Instant) {
        encoder.encodeString(value.toString())
    }

    /**
     * PrimitiveKind.STRING declares the value to the format as a plain string.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.lormedex.leo.InstantSerializer", PrimitiveKind.STRING)
}
