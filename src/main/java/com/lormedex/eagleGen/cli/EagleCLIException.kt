/*
 * Base exception whose message cannot be null and is returned with trimMargin applied.
 */
package com.lormedex.eaglegen.cli

import kotlin.text.trimMargin

abstract class EagleCLIException(message: String) : Exception(message) {
    override val message: String
        get() = checkNotNull(super.message) { "Message cannot be null for exception: $this" }.trimMargin()
}
