package com.lormedex.leo.kotlinxserializationjson

import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Writes a URL as its string form, for example "https://example.com/a".
 */
class URLSerializer : KSerializer<URL> {

    /**
     * Text that is not a URI, a relative URI ("URI is not absolute") and a URI with an unknown
     * protocol all become LeoJSONException.
     */
    @Throws(LeoJSONException::class)
    override fun deserialize(decoder: Decoder): URL = try {
        URI(decoder.decodeString()).toURL()
    } catch (e: URISyntaxException) {
        throw LeoJSONException(e)
    } catch (e: MalformedURLException) {
        throw LeoJSONException(e)
    } catch (e: ClassCastException) {
        throw LeoJSONException(e)
    } catch (e: IllegalArgumentException) {
        throw LeoJSONException(e)
    }

    override fun serialize(encoder: Encoder, value: URL) {
        encoder.encodeString(value.toString())
    }

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.lormedex.leo.URLSerializer", PrimitiveKind.STRING)
}
