/*
 * Raised when a required bootstrap option is unset, with the message "<name> option was not set".
 */
package com.lormedex.eaglegen.bootstrap.commands.exceptions

import com.lormedex.eaglegen.bootstrap.EagleBootstrapException

class EagleBootstrapOptionNotFoundException(
    optionName: String,
    override val cause: Throwable? = null
) : EagleBootstrapException("$optionName option was not set")
