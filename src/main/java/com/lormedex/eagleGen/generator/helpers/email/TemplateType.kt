/*
 * Names the two template kinds, HTML and subject, as an enum.
 */
package com.lormedex.eaglegen.generator.helpers.email

enum class TemplateType {
    HTML_TEMPLATE,
    SUBJECT_TEMPLATE
}
