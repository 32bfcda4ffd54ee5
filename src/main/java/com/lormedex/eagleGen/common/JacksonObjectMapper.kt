package com.lormedex.eagleGen.common

import com.fasterxml.jackson.databind.ObjectMapper

object JacksonObjectMapper {
    val objectMapper: ObjectMapper = ObjectMapper(yamlFactory)
}
