/*
 * Signals a missing database configuration, with a message and an optional underlying cause.
 */
package com.lormedex.eaglegen.cli.subcommands.database.exceptions

import com.lormedex.eaglegen.cli.EagleCLIException

class DBConfigNotFoundException(message: String, override val cause: Throwable? = null) :
    EagleCLIException(message)
