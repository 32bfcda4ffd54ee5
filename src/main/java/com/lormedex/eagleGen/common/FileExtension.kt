/*
 * Suffixes for template and output files: template suffixes end in .ftl, and MJML_EXTENSION_VALUE
 * is the mjml suffix without its dot.
 */
package com.lormedex.eagleGen.common

object FileExtension {
    const val MJML_TEMPLATE_EXTENSION = ".mjml.ftl"
    const val SUBJECT_TEMPLATE_EXTENSION = ".subject.ftl"
    const val HTML_TEMPLATE_EXTENSION = ".html.ftl"

    const val MJML_EXTENSION = ".mjml"
    const val HTML_EXTENSION = ".html"
    const val MJML_EXTENSION_VALUE = "mjml"
    const val SUBJECT_TEXT_EXTENSION = ".subject.txt"
}
