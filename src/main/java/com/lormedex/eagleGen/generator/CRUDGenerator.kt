/*
 * Holds an output directory and a CRUDProject, and passes them to a CRUDFTLGenerator along with a
 * per-call output folder, template folder and optional publish value. The companion names the
 * template and output folders for the Kotlin server, React and RPC targets.
 */
package com.lormedex.eaglegen.generator

import com.lormedex.eaglegen.ast.CRUDProject
import com.lormedex.eaglegen.generator.generators.crud.CRUDFTLGenerator
import java.nio.file.Path

class CRUDGenerator(
  private val outputDirectory: Path,
  private val project: CRUDProject
) {
  private val crudFTLGenerator = CRUDFTLGenerator()

  companion object {
    const val KOTLIN_TEMPLATE_FOLDER = "KOTLIN_SERVER"
    const val REACT_TEMPLATE_FOLDER = "REACT_JS"
    const val RPC_TEMPLATE_FOLDER = "RPC"
    const val KOTLIN_OUTPUT_FOLDER = "kt-artifacts"
    const val REACT_OUTPUT_FOLDER = "fe-artifacts"
    const val RPC_OUTPUT_FOLDER = "generated-rpcs"
  }

  fun execute(
    outputFolder: String,
    templateFolder: String,
    publish: String? = null
  ) {
    crudFTLGenerator.generateCode(
      outputDirectory = outputDirectory,
      project = project,
      outputFolder = outputFolder,
      templateFolder = templateFolder,
      publish = publish
    )
  }
}
