/*
 * Base exception for generator errors that records the FileLocation of the failure and exposes its
 * message with trimMargin applied.
 */
package com.lormedex.eaglegen.generator

import com.lormedex.eaglegen.ast.FileLocation
import kotlin.text.trimMargin

/**
 * General EagleGenerator Exception
 */
abstract class EagleGeneratorException(
  val location: FileLocation,
  message: String,
  override val cause: Throwable? = null
) : Exception(message) {
  /**
   * Make sure message != null
   */
  override val message: String
    get() {
      // trimMargin drops each line's indentation up to a leading |.
      return super.message?.trimMargin()
        ?: throw IllegalStateException("Message cannot be null for exception: $this")
    }
}
