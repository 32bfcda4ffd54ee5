/*
 * Holds the tool's version, read at runtime from a classpath JSON resource.
 */
package com.lormedex.eaglegen.cli.helpers

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@Serializable
data class Version(val version: String) {
	companion object {
		/**
		 * Reads and parses the version resource from the classpath.
		 */
		fun get(): Version {
			val resourcePath = "/version.json"
			// The leading slash resolves from the classpath root; a null stream means the resource
			// is missing.
			val inputStream = javaClass.getResourceAsStream(resourcePath)

			val jsonText = inputStream?.use { stream ->
				stream.bufferedReader().use { reader ->
					reader.readText()
				}
			} ?: error("Missing or unreadable resource: $resourcePath")
			// Decoding throws if the version field is missing.
			return Json.decodeFromString<Version>(jsonText)
		}
	}
}
