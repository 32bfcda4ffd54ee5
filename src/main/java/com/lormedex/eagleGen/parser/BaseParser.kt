/*
 * Holds one shared YAML ObjectMapper that the parsers use to read metadata files into Kotlin
 * types.
 */
package com.lormedex.eaglegen.parser

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator
import com.fasterxml.jackson.module.kotlin.kotlinModule
import com.lormedex.eaglegen.ast.deserializerModule

/**
 * Jackson Object Mapper to read from yaml file.
 */
object BaseParser {
	/**
	 * These generator settings only affect writing YAML: no leading document marker, and quotes
	 * are left out where possible.
	 */
	private val yamlFactory = YAMLFactory()
		.configure(YAMLGenerator.Feature.WRITE_DOC_START_MARKER, false)
		.configure(YAMLGenerator.Feature.MINIMIZE_QUOTES, true)

	/**
	 * Jackson errors are thrown unwrapped, floats are rejected for integer fields, and Kotlin and
	 * project deserializers are registered.
	 */
	val mapper = ObjectMapper(yamlFactory)
		.configure(DeserializationFeature.WRAP_EXCEPTIONS, false)
		.disable(DeserializationFeature.ACCEPT_FLOAT_AS_INT)
		.registerModule(kotlinModule())
		.registerModule(deserializerModule)
}
