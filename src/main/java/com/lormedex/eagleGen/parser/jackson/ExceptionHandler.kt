/*
 * Runs a block of Jackson deserialization and turns Jackson mapping failures into
 * YamlParserException with a FileLocation, so callers get parser errors tied to a position.
 */
package com.lormedex.eaglegen.parser.jackson

import com.fasterxml.jackson.databind.JsonMappingException
import com.fasterxml.jackson.databind.exc.MismatchedInputException
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.exception.EagleASTException
import com.lormedex.eaglegen.parser.crud.exception.YamlParserException

@Suppress("RethrowCaughtException")
internal fun <T> executeWithJacksonExceptionHandler(block: () -> T) =
        try {
            block()
        } catch (e: MismatchedInputException) {
            // This clause must stay above the JsonMappingException one: MismatchedInputException
            // is its subclass and would otherwise never reach here.
            throw YamlParserException(
                    FileLocation(e.location),
                    "Mismatched Input: ${e.message}",
                    cause = e
            )
        } catch (e: JsonMappingException) {
            // Only a wrapped EagleASTException is converted, keeping its own location; any other
            // mapping failure is rethrown unchanged.
            e.cause.let {
                if (it is EagleASTException) {
                    throw YamlParserException(
                            it.location,
                            "Could not parse YML file: ${e.message}",
                            cause = it
                    )
                }
            }
            throw e
        }
