/*
 * Holds an output directory, a CommentServiceProject and a Kotlin package name, and forwards them
 * to a CommentServiceFTLGenerator along with per-call folder names and optional package names. The
 * companion pairs template and output folder names for the RPC, Kotlin server and React targets.
 */
package com.lormedex.eaglegen.generator

import com.lormedex.eaglegen.ast.CommentServiceProject
import com.lormedex.eaglegen.generator.generators.commentService.CommentServiceFTLGenerator
import java.nio.file.Path

class CommentServiceGenerator(
  private val outputdirectory: Path,
  private val projectMetadata: CommentServiceProject,
  private val ktPackageName: String
) {
  private val commentServiceFTLGenerator = CommentServiceFTLGenerator()

  companion object {
    const val RPC_TEMPLATE_FOLDER_NAME = "RPC"
    const val RPC_OUTPUT_FOLDER_NAME = "generated-rpcs"
    const val KOTLIN_TEMPLATE_FOLDER_NAME = "KOTLIN_SERVER"
    const val KOTLIN_OUTPUT_FOLDER_NAME = "kt-artifacts"
    const val REACT_TEMPLATE_FOLDER_NAME = "REACT_FE"
    const val REACT_OUTPUT_FOLDER_NAME = "comment-service"
    const val KOTLIN_TEMPLATE_FOLDER = "KOTLIN_SERVER"
    const val KOTLIN_OUTPUT_FOLDER = "kt-artifacts"
  }

  /**
   * The Kotlin package name is fixed per instance. The TypeScript RPC, React and file-service
   * package names and publish default to null and pass through unchanged.
   */
  fun execute(
    outputFolderName: String,
    templateFolderName: String,
    tsRPCPackageName: String? = null,
    reactPackageName: String? = null,
    tsFileServicePackageName: String? = null,
    publish: String? = null
  ) {
    commentServiceFTLGenerator.generateCode(
      outputDirectory = outputdirectory,
      project = projectMetadata,
      outputFolderName = outputFolderName,
      templateFolderName = templateFolderName,
      ktPackageName = ktPackageName,
      tsRPCPackageName = tsRPCPackageName,
      reactPackageName = reactPackageName,
      tsFileServicePackageName = tsFileServicePackageName,
      publish = publish
    )
  }
}
