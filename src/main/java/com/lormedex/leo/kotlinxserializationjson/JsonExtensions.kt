package com.lormedex.leo.kotlinxserializationjson

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Wraps the string as a JSON string value (it is not parsed as JSON).
 */
fun String.toJson(): JsonElement = JsonPrimitive(this)

/**
 * Returns the string stored under [key]; throws [LeoJSONException] if the key is missing or its
 * value is not a JSON string.
 */
@Throws(LeoJSONException::class)
fun JsonObject.getString(key: String): String {
    val element = this[key] as? JsonPrimitive
    if (element == null || !element.isString) throw LeoJSONException("\"$key\" is not a string in $this")
    return element.content
}
