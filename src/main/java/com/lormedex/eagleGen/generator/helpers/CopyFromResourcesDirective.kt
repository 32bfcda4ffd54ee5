/*
 * FreeMarker directive that copies a classpath resource to a path under the output directory and
 * can mark the copy executable. Each call resolves the destination, creates its parent folders,
 * streams the resource over any existing file, and then sets permissions if asked.
 */
package com.lormedex.eaglegen.generator.helpers

import freemarker.core.Environment
import freemarker.template.TemplateDirectiveBody
import freemarker.template.TemplateDirectiveModel
import freemarker.template.TemplateModel
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.PosixFilePermissions

class CopyFromResourcesDirective(private val outputDirectory: Path) : TemplateDirectiveModel {

  override fun execute(
    env: Environment,
    params: MutableMap<Any?, Any?>,
    loopVars: Array<TemplateModel>?,
    body: TemplateDirectiveBody?
  ) {

    val sourcePath = params["absoluteResourcePath"].toString()
    val destinationPath = outputDirectory.resolve(Path.of(params["destPath"].toString()))

    Files.createDirectories(destinationPath.parent)

    // The resource is looked up through this class's loader. A missing resource yields null and
    // becomes an IllegalArgumentException, but by then the parent folders have already been
    // created.
    javaClass.classLoader.getResourceAsStream(sourcePath)?.use { inputStream ->
      Files.copy(inputStream, destinationPath, StandardCopyOption.REPLACE_EXISTING)
    }
      ?: throw IllegalArgumentException("Resource not found: $sourcePath")

    // When the key is absent this is false; otherwise only a value whose text is "true", in any
    // case, enables it.
    val markExecutable = (params.getOrDefault("markExecutable", false)).toString().toBoolean()
    if (markExecutable) {
      val absolutePath = destinationPath.toAbsolutePath()
      Files.setPosixFilePermissions(absolutePath, PosixFilePermissions.fromString(EXECUTABLE_PERMISSIONS))
    }

  }

  companion object {
    private const val EXECUTABLE_PERMISSIONS: String = "rwxr-xr-x"
  }
}
