package com.lormedex.eaglegen.ast.exception

import com.lormedex.eaglegen.ast.FileLocation

/**
 * cause overrides Throwable.cause, so stack traces show it even though only message reaches
 * Exception.
 */
abstract class EagleASTException(
        /**
         * Point to lines which are problematic in the CRUD file
         */
        val location: FileLocation,
        /**
         * Brief description of what was the issue.
         */
        message: String,
        /**
         * Throwable which represents and was directly responsible for the exception.
         */
        override val cause: Throwable? = null,
): Exception(message)
