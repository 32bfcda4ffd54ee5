package com.lormedex.eaglegen.parser.exception

import com.lormedex.eaglegen.ast.FileLocation

/**
 * This is the base type for all custom parsing exception types within eagle.
 */
abstract class EagleParserException(
  val location: FileLocation,
  message: String,
  override val cause: Throwable? = null
): Exception(message) {
  /**
   * Messages are margin-trimmed, so '|'-prefixed multi-line text loses its margins; a null message
   * throws.
   */
  override val message: String
    get() = super.message?.trimMargin()
      ?: throw IllegalStateException("Message cannot be null for exception: $this")
}
