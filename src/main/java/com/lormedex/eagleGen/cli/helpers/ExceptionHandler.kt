/*
 * Runs a command body and turns the tool's known exception types into a CliktError, so Clikt
 * prints just the message instead of a stack trace. The full exception is logged at debug level
 * first. Any other exception passes through unchanged.
 */
package com.lormedex.eaglegen.cli.helpers

import com.github.ajalt.clikt.core.CliktError
import com.lormedex.eaglegen.bootstrap.EagleBootstrapException
import com.lormedex.eaglegen.cli.EagleCLIException
import com.lormedex.eaglegen.generator.EagleGeneratorException
import com.lormedex.eaglegen.parser.exception.EagleParserException
import com.lormedex.eaglegen.validator.exceptions.EagleValidatorException
import com.lormedex.leo.inlineLogger.getInlineLogger

fun executeWithExceptionHandling(block: () -> Unit) {
    // The logger is named after the lambda's class.
    val logger = getInlineLogger(block.javaClass)
    try {
        block()
    } catch (e: EagleParserException) {
        // Parser, validator and generator exceptions carry a location, and the shown message is
        // built from it.
        val errorMessage = e.location.getErrorMessage(e.message)
        logger.debug(e) { errorMessage }
        throw CliktError(errorMessage, cause = e)
    } catch (e: EagleValidatorException) {
        val errorMessage = e.location.getErrorMessage(e.message)
        logger.debug(e) { errorMessage }
        throw CliktError(errorMessage, cause = e)
    } catch (e: EagleGeneratorException) {
        val errorMessage = e.location.getErrorMessage(e.message)
        logger.debug(e) { errorMessage }
        throw CliktError(errorMessage, cause = e)
    } catch (e: EagleBootstrapException) {
        // Bootstrap and CLI exceptions have no location, so their message is used as is.
        logger.debug(e) { e.message }
        throw CliktError(e.message, cause = e)
    } catch (e: EagleCLIException) {
        logger.debug(e) { e.message }
        throw CliktError(e.message, cause = e)
    }
}
