/*
 * Decodes and re-encodes a small Message through the project's custom serializers for byte arrays,
 * phone numbers and an enum, and checks that malformed values are rejected. Most bad inputs must
 * fail with LeoJSONException. A wrong enum case is checked only against the broader
 * SerializationException. The standalone serializers are also run one by one on bad raw JSON
 * literals.
 */
package com.lormedex.leo

import com.lormedex.leo.kotlinxserializationjson.ByteArraySerializer
import com.lormedex.leo.kotlinxserializationjson.InstantSerializer
import com.lormedex.leo.kotlinxserializationjson.LeoEmailIdSerializer
import com.lormedex.leo.kotlinxserializationjson.LeoEnumSerializer
import com.lormedex.leo.kotlinxserializationjson.LeoJSONException
import com.lormedex.leo.kotlinxserializationjson.LeoPhoneNumberSerializer
import com.lormedex.leo.kotlinxserializationjson.LocalDateSerializer
import com.lormedex.leo.kotlinxserializationjson.StringSerializer
import com.lormedex.leo.kotlinxserializationjson.URLSerializer
import com.lormedex.leo.kotlinxserializationjson.UUIDSerializer
import com.lormedex.leo.types.LeoPhoneNumber
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

private enum class Color { RED, GREEN }

/**
 * The enum's JSON form is an object with a "case" key, as the json helper below writes it.
 */
private object ColorSerializer : LeoEnumSerializer<Color>(Color::class)

@Serializable
private class Message(
    @Serializable(with = ByteArraySerializer::class) val bytes: ByteArray,
    @Serializable(with = LeoPhoneNumberSerializer::class) val phone: LeoPhoneNumber,
    @Serializable(with = ColorSerializer::class) val color: Color,
)

class SerializersTest {
    /**
     * The defaults give a valid message; each bad case overrides one field. "AQID" must decode to
     * the bytes 1, 2, 3 checked below.
     */
    private fun json(bytes: String = "AQID", phone: String = "+16502530000", color: String = "GREEN") =
        """{"bytes":"$bytes","phone":"$phone","color":{"case":"$color"}}"""

    @Test
    fun `serializers round trip`() {
        val message = Json.decodeFromString<Message>(json())
        assertContentEquals(byteArrayOf(1, 2, 3), message.bytes)
        assertEquals(LeoPhoneNumber("+16502530000"), message.phone)
        assertEquals(Color.GREEN, message.color)
        // Encoding must reproduce the input text exactly, so field order and the enum's object
        // shape are both fixed.
        assertEquals(json(), Json.encodeToString(message))
    }

    @Test
    fun `serializers reject bad values`() {
        // The cases are an empty byte string, characters outside the byte encoding, and a phone
        // number without a plus.
        for (bad in listOf(json(bytes = ""), json(bytes = "!!"), json(phone = "16502530000"))) {
            assertFailsWith<LeoJSONException>(bad) { Json.decodeFromString<Message>(bad) }
        }
        // The lowercase "red" does not match the constant name RED.
        assertFailsWith<SerializationException> { Json.decodeFromString<Message>(json(color = "red")) }
        // Each input is raw JSON: a number where a string is needed, an impossible calendar day,
        // an instant with no zone offset, a malformed UUID, URLs lacking a scheme or with a bad or
        // unknown one, and an email without an at sign.
        val badValues = listOf(
            StringSerializer() to "1", LocalDateSerializer() to "\"2025-02-30\"", InstantSerializer() to "\"2025-01-01T10:00:00\"",
            UUIDSerializer() to "\"0\"", URLSerializer() to "\"example.com\"", URLSerializer() to "\"a b://c\"",
            URLSerializer() to "\"foo://c\"", LeoEmailIdSerializer() to "\"a.example.com\"",
        )
        for ((serializer, bad) in badValues) {
            // Decoding a top-level value with an explicit serializer tests each one outside any
            // enclosing class.
            assertFailsWith<LeoJSONException>(bad) { Json.decodeFromString(serializer, bad) }
        }
    }
}
