/*
 * Reads and writes LeoEmailId as a plain JSON string. Deserializing runs the LeoEmailId
 * constructor, so its regex check decides what is accepted.
 */
package com.lormedex.leo.kotlinxserializationjson

import com.lormedex.leo.types.LeoEmailId
import com.lormedex.leo.types.LeoInvalidLeoEmailIdException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class LeoEmailIdSerializer : KSerializer<LeoEmailId> {

    /**
     * An address the regex rejects, and a JSON value that is not a string, both leave this method
     * as LeoJSONException.
     */
    @Throws(LeoJSONException::class)
    override fun deserialize(decoder: Decoder): LeoEmailId = try {
        LeoEmailId(decoder.decodeString())
    } catch (e: LeoInvalidLeoEmailIdException) {
        // The validation exception stays as the cause, so its message naming the bad address is
        // kept.
        throw LeoJSONException(e)
    } catch (e: ClassCastException) {
        throw LeoJSONException(e)
    } catch (e: IllegalArgumentException) {
        throw LeoJSONException(e)
    }

    override fun serialize(encoder: Encoder, value: LeoEmailId) {
        // Writes the address the constructor accepted.
        encoder.encodeString(value.value)
    }

    /**
     * PrimitiveKind.STRING declares the value to the format as a plain string.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.lormedex.leo.LeoEmailIdSerializer", PrimitiveKind.STRING)
}
