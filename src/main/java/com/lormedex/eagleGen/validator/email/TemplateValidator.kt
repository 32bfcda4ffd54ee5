/*
 * Checks one email template's metadata and throws InvalidCaseException on the first naming
 * violation; it returns nothing on success. Parameters are checked before the template name, so a
 * template with both problems reports the bad parameter first.
 */
package com.lormedex.eaglegen.validator.email

import com.lormedex.eaglegen.ast.EmailProject
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.helpers.isCamelCase
import com.lormedex.eaglegen.ast.helpers.isKebabCase
import com.lormedex.eaglegen.validator.exceptions.InvalidCaseException

object TemplateValidator {

    @Suppress("ThrowsCount")
    fun validateTemplate(template: EmailProject.TemplateMetadata) {
        // Throws on the first parameter that is not camelCase, in list order; an empty parameter
        // list passes.
        checkParameterFormat(template)

        if (!template.name.isKebabCase()) {
            // Points at the folder that holds the MJML file, while parameter errors point at the
            // file itself.
            throw InvalidCaseException(
                message = "Template: ${template.name} is not in kebab-case.",
                location = FileLocation(template.mjmlFilePath.parent),
            )
        }
    }

    private fun checkParameterFormat(template: EmailProject.TemplateMetadata) {
        template.parameters.forEach { parameter ->
            if (!parameter.isCamelCase()) {
                throw InvalidCaseException(
                    message = "Parameter: $parameter is not in camelCase.",
                    location = FileLocation(template.mjmlFilePath),
                )
            }
        }
    }
}
