/*
 * Maps LocalDate to and from a JSON string. Every parse or decode failure becomes
 * LeoJSONException, so callers catch a single exception type.
 */
package com.lormedex.leo.kotlinxserializationjson

import java.time.LocalDate
import java.time.format.DateTimeParseException

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Writes a LocalDate as its ISO-8601 string, for example "2024-01-31".
 */
class LocalDateSerializer : KSerializer<LocalDate> {

    @Throws(LeoJSONException::class)
    override fun deserialize(decoder: Decoder): LocalDate = try {
        // LocalDate.parse reads only the strict yyyy-MM-dd form, so "2024-1-31" and the impossible
        // "2024-02-30" both throw DateTimeParseException.
        LocalDate.parse(decoder.decodeString())
    } catch (e: DateTimeParseException) {
        throw LeoJSONException(e)
    } catch (e: ClassCastException) {
        throw LeoJSONException(e)
    } catch (e: IllegalArgumentException) {
        throw LeoJSONException(e)
    }

    /**
     * LocalDate.toString writes the same yyyy-MM-dd form that parse reads back.
     */
    override fun serialize(encoder: Encoder, value: LocalDate) {
        encoder.encodeString(value.toString())
    }

    /**
     * PrimitiveKind.STRING declares the value to the format as a plain string.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.lormedex.leo.LocalDateSerializer", PrimitiveKind.STRING)
}
