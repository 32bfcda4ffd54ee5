package com.lormedex.eaglegen.generator.helpers

import freemarker.core.Environment
import freemarker.template.TemplateDirectiveBody
import freemarker.template.TemplateDirectiveModel
import freemarker.template.TemplateException
import freemarker.template.TemplateModel
import freemarker.template.TemplateModelException
import freemarker.template.TemplateNumberModel
import java.io.IOException
import java.io.StringWriter

/**
 * IndentDirective is a custom FreeMarker template directive that adds indentation
 * based on a specified "padding" parameter. The directive ensures the content
 * inside its body is rendered with indentation for each line.
 *
 * Example template usage:
 * ```
 * <@indent padding=4>
 *   some content
 * </@indent>
 * ```
 *
 * This directive accepts the following parameter:
 * - `padding`: An integer specifying the number of spaces to use for indentation.
 *
 * If any unsupported parameter or invalid parameter type is passed, an exception is thrown.
 * The indentation is applied to each line of content within the directive's body.
 */
class IndentDirective : TemplateDirectiveModel {
  @Throws(TemplateException::class, IOException::class)
  override fun execute(
    environment: Environment,
    parameters: MutableMap<*, *>,
    templateModels: Array<TemplateModel>,
    body: TemplateDirectiveBody
  ) {
    val paddingParam = "padding"
    var padding: Int? = null
    parameters.forEach {
      when (it.key) {
        paddingParam -> {
          if (it.value !is TemplateNumberModel) {
            throw TemplateModelException("The '$paddingParam' parameter must be a number.")
          }
          // Fractions are truncated, so 2.9 gives 2 and -0.5 gives 0, which passes the check.
          padding = (it.value as TemplateNumberModel).asNumber.toInt()
          if (padding < 0) throw TemplateModelException("The '$paddingParam' parameter cannot be negative.")
        }
        else -> throw TemplateModelException("Unsupported parameter '${it.key}'.")
      }
    }
    // Runs after every key is checked, so an unsupported key is reported before a missing padding.
    val indent = " ".repeat(
      padding
        ?: throw TemplateModelException("The required '$paddingParam' parameter is missing.")
    )
    val output = StringWriter()
    body.render(output)
    val renderedContent = output.toString()
    val newline = "\n"
    // Single-line content gets no trailing newline. Multi-line content gets one after every piece.
    // With padding 2, "a\n" splits into "a" and "", giving "  a\n  \n".
    val hasMultipleLines = (renderedContent.contains(newline))
    renderedContent.split(newline)
      .forEach {
        // Empty lines are indented too.
        environment.out.write("$indent$it${if (hasMultipleLines) newline else ""}")
      }
  }
}
