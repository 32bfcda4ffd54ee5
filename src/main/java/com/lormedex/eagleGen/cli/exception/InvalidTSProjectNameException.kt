/*
 * Subtype of EagleCLIException adding nothing beyond the message it forwards.
 */
package com.lormedex.eaglegen.cli.exception

import com.lormedex.eaglegen.cli.EagleCLIException

class InvalidTSProjectNameException(message: String): EagleCLIException(message)
