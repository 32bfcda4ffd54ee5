/*
 * Raised for commands the Eagle generator can't produce; the message names the command and points
 * users to the rpc-gen flag.
 */
package com.lormedex.eaglegen.bootstrap.commands.exceptions

import com.lormedex.eaglegen.bootstrap.EagleBootstrapException

class EagleBootstrapGenUsingEagleJarNotSupportedException(
    commandName: String,
    override val cause: Throwable? = null
) : EagleBootstrapException("Eagle-Gen does not support command: $commandName, instead use rpc-gen flag to generate code.")
