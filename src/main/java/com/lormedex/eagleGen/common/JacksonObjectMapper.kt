/*
 * Shares one Jackson ObjectMapper that reads and writes YAML, writing without the leading ---
 * document marker and quoting strings only where YAML needs quotes.
 */
package com.lormedex.eagleGen.common

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator

internal val yamlFactory: YAMLFactory = YAMLFactory()
    .configure(YAMLGenerator.Feature.WRITE_DOC_START_MARKER, false)
    .configure(YAMLGenerator.Feature.MINIMIZE_QUOTES, true)

object JacksonObjectMapper {
    val objectMapper: ObjectMapper = ObjectMapper(yamlFactory)
}
