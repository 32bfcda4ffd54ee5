/*
 * An Exception subclass that carries only a message, with no cause.
 */
package com.lormedex.eagleGen.common.exceptions

class ProcessExecutionException(message: String) : Exception(message)
