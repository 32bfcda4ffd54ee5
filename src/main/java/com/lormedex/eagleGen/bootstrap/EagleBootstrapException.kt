package com.lormedex.eaglegen.bootstrap

/**
 * A common [Exception] for the bootstrapping of the ast module.
 */
abstract class EagleBootstrapException(message: String) : Exception(message) {
    /**
     * Subclasses can pass "|"-margined multi-line messages; the margin is stripped on every read.
     */
    override val message: String
        get() = super.message?.trimMargin() ?: throw IllegalStateException(
            "Message cannot be null for exception: $this"
        )
}
