/*
 * Maps a LeoPhoneNumber to and from a plain JSON string, wrapping failures from decoding or
 * construction in LeoJSONException.
 */
package com.lormedex.leo.kotlinxserializationjson

import com.lormedex.leo.types.LeoInvalidLeoPhoneNumberException
import com.lormedex.leo.types.LeoPhoneNumber
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class LeoPhoneNumberSerializer : KSerializer<LeoPhoneNumber> {

    @Throws(LeoJSONException::class)
    override fun deserialize(decoder: Decoder): LeoPhoneNumber = try {
        // The decoded string goes straight into the LeoPhoneNumber constructor, and any of the
        // three caught exception types becomes a LeoJSONException with the original as its cause.
        LeoPhoneNumber(decoder.decodeString())
    } catch (e: LeoInvalidLeoPhoneNumberException) {
        throw LeoJSONException(e)
    } catch (e: ClassCastException) {
        throw LeoJSONException(e)
    } catch (e: IllegalArgumentException) {
        throw LeoJSONException(e)
    }

    override fun serialize(encoder: Encoder, value: LeoPhoneNumber) {
        // Writes the stored value string, so a round trip hands the same text back to the
        // constructor.
        encoder.encodeString(value.value)
    }

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.lormedex.leo.LeoPhoneNumberSerializer", PrimitiveKind.STRING)
}
