/*
 * FreeMarker directive that renders its body in memory and writes the text to a file under the
 * output directory, replacing what was there. Parent folders are created first, and empty brace
 * pairs can be stripped before the write.
 */
package com.lormedex.eaglegen.generator.helpers

import freemarker.core.Environment
import freemarker.template.TemplateDirectiveBody
import freemarker.template.TemplateDirectiveModel
import freemarker.template.TemplateModel
import java.io.FileWriter
import java.io.StringWriter
import java.nio.file.Files
import java.nio.file.Path

class FTLTemplateWriter(private val outputDirectory: Path) : TemplateDirectiveModel {

  override fun execute(
    env: Environment?,
    params: MutableMap<Any?, Any?>,
    loopVars: Array<out TemplateModel?>?,
    body: TemplateDirectiveBody?
  ) {

    val absolutePath: Path = outputDirectory.resolve(Path.of(params["file"].toString()))
    val directory = absolutePath.parent
    Files.createDirectories(directory)

    val writer = StringWriter()
    // With no body nothing renders, so an empty file is written.
    body?.render(writer)

    val cleanupEmptyBlocks = params.getOrDefault("cleaupEmptyBlocks", false).toString().toBoolean()
    var cleanedResult = writer.toString()

    if (cleanupEmptyBlocks) {
      // Removes each brace pair holding only whitespace, so "a { } b" becomes "a  b". Pairs with
      // content inside stay.
      cleanedResult = cleanedResult.replace("""\{\s*}""".toRegex(), "")
    }

    val fileWriter = FileWriter(absolutePath.toFile())
    fileWriter.use {
      it.write(cleanedResult)
      it.flush()
    }
  }
}
