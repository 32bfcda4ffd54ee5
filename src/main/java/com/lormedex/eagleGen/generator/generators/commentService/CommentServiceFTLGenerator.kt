/*
 * Builds a FreeMarker data model for a comment-service project and renders templates from the
 * comment-service template folder against it. generateCode packs the arguments, a template writer
 * rooted at the output subfolder and helper objects into one DataModel. It then keeps the
 * configured template paths that contain the given folder name and processes each one in turn.
 */
package com.lormedex.eaglegen.generator.generators.commentService

import com.lormedex.eaglegen.ast.CommentServiceProject
import com.lormedex.eaglegen.generator.helpers.FTLTemplateWriter
import com.lormedex.eaglegen.generator.helpers.StringHelper
import com.lormedex.eaglegen.generator.helpers.commentService.CommentServiceHelper
import com.lormedex.eaglegen.generator.templaters.FTLConfig
import freemarker.template.Template
import java.io.StringWriter
import java.nio.file.Path

private const val COMMENT_SERVICE_TEMPLATE_FOLDER = "commentService"

class CommentServiceFTLGenerator {

  /**
   * Templates read these fields by name; publish is never null because generateCode supplies a
   * default.
   */
  data class DataModel(
      val project: CommentServiceProject,
      val output: FTLTemplateWriter,
      val stringHelper: StringHelper,
      val commentServiceHelper: CommentServiceHelper,
      val ktPackageName: String,
      val tsRPCPackageName: String?,
      val reactPackageName: String?,
      val tsFileServicePackageName: String?,
      val publish: String
  )

  fun generateCode(
    outputDirectory: Path,
    project: CommentServiceProject,
    outputFolderName: String,
    templateFolderName: String,
    ktPackageName: String,
    tsRPCPackageName: String?,
    reactPackageName: String?,
    tsFileServicePackageName: String?,
    publish: String?
  ) {
    /**
     * One writer, rooted at outputDirectory/outputFolderName, is shared by every template
     * processed below.
     */
    val templateWriter = FTLTemplateWriter(outputDirectory.resolve(outputFolderName))

    val dataModel =
        DataModel(
            project = project,
            output = templateWriter,
            stringHelper = StringHelper,
            commentServiceHelper = CommentServiceHelper(project),
            ktPackageName = ktPackageName,
            tsRPCPackageName = tsRPCPackageName,
            reactPackageName = reactPackageName,
            tsFileServicePackageName = tsFileServicePackageName,
            publish = publish ?: "None"
        )

    val config = FTLConfig(COMMENT_SERVICE_TEMPLATE_FOLDER)
    /**
     * This is a substring match, so a folder name "rpc" also selects any path containing "grpc".
     */
    val definitionTemplatePaths =
        config.templatePaths.filter { it.contains(templateFolderName) }

    for (templatePath in definitionTemplatePaths) {
      val out = StringWriter()
      // Templates are loaded through the shared static configuration, while the path list comes
      // from the config instance above.
      val template: Template = FTLConfig.configuration.getTemplate(templatePath)
      template.process(dataModel, out)
    }
  }
}
