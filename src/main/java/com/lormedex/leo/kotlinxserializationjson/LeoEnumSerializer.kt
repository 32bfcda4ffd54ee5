package com.lormedex.leo.kotlinxserializationjson

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlin.reflect.KClass

/**
 * Serializes an enum as an object holding the case name under the key `case`.
 * Decoding an unknown case throws a [SerializationException].
 * Use this in your decodable classes, like this:
 * ```kotlin
 * @Serializable
 * class PatientMessage {
 *     @Serializable(with = MyEnumSerializer::class) var kind: MyEnum
 * }
 * ```
 */
abstract class LeoEnumSerializer<T : Enum<T>>(private val enumClass: KClass<T>) : KSerializer<T> {

    /**
     * Wrapper that carries the enum case name under the key `case`.
     */
    @Serializable
    private data class EnumWrapper(val case: String)

    companion object {
        private val json = Json
    }

    /**
     * Class-name lookup happens on construction, so an enum without a simple name fails when the
     * serializer is created, not on first use.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        enumClass.simpleName ?: throw SerializationException("Enum class name cannot be null")
    )

    override fun deserialize(decoder: Decoder): T {
        // Reading through JsonElement ties this serializer to JSON decoders and encoders only.
        val jsonElement = decoder.decodeSerializableValue(JsonElement.serializer())
        try {
            // `{"case": "RED"}` matches only a constant named exactly `RED`, because the match
            // is case-sensitive.
            return json.decodeFromJsonElement(EnumWrapper.serializer(), jsonElement)
                .case.let { java.lang.Enum.valueOf(enumClass.java, it) }
        } catch (e: IllegalArgumentException) {
            // An unknown case name makes valueOf throw IllegalArgumentException; callers then see
            // a SerializationException.
            throw SerializationException(e.message, e)
        } catch (e: NullPointerException) {
            throw SerializationException("Enum case cannot be null", e)
        }
    }

    override fun serialize(encoder: Encoder, value: T) {
        encoder.encodeSerializableValue(
            JsonElement.serializer(),
            // Writes the constant's name, so `RED` becomes `{"case": "RED"}`, the same shape
            // deserialize reads.
            json.encodeToJsonElement(
                EnumWrapper.serializer(),
                EnumWrapper(value.name)
            )
        )
    }
}
