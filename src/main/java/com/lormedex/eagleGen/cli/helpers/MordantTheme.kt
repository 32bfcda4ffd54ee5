/*
 * Exposes named Mordant text styles from one theme, so console output shares a single look.
 */
package com.lormedex.eaglegen.cli.helpers

import com.github.ajalt.mordant.rendering.Theme

object MordantTheme {
    private val theme = Theme {
    }

    val warn = theme.style("warning")

    val info = theme.style("info")
    val success = theme.style("success")
    val mute = theme.style("muted")
    val bold = theme.style("markdown.strong")
}
