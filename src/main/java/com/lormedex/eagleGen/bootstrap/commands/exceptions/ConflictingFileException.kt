/*
 * Bootstrap error whose message, supplied by the caller, describes a conflicting file.
 */
package com.lormedex.eaglegen.bootstrap.commands.exceptions

import com.lormedex.eaglegen.bootstrap.EagleBootstrapException

class ConflictingFileException(
    message: String
) : EagleBootstrapException(message)
