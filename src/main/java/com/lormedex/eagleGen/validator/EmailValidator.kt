/*
 * Validates an email template project in two passes. validateFTLFiles walks the input directory on
 * disk and requires every `.mjml.ftl` file to have a `.subject.ftl` sibling with the same base
 * name, and the reverse. validateAST checks the parsed templates, rejects templates that share a
 * name, and then records which of the given missing localizations belong to keys the templates
 * actually use. The recorded set lives in the companion object, so every instance shares it. Each
 * failure is thrown as an exception that carries a FileLocation.
 */
package com.lormedex.eaglegen.validator

import com.lormedex.eagleGen.common.walkDirectoryAndExecute
import com.lormedex.eaglegen.ast.EmailProject
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.validator.email.TemplateValidator
import com.lormedex.eaglegen.validator.email.exceptions.DuplicateTemplateNameException
import com.lormedex.eaglegen.validator.email.exceptions.MissingFileException
import java.nio.file.Path
import kotlin.io.path.absolute
import kotlin.io.path.exists
import kotlin.io.path.name

class EmailValidator(private val inputDirectory: Path) {

  fun validateAST(
    emailProject: EmailProject,
    missingLocalizations: List<UIStringsValidator.MissingLocalization>
  ) {
    emailProject.templates.forEach {
      TemplateValidator.validateTemplate(it)
    }

    val templatesWithSimilarName = getDuplicateTemplatesByName(emailProject.templates)
    if (templatesWithSimilarName.isNotEmpty()) {
      val message = "Templates with similar names are not allowed. " +
        "Found following templates: ${templatesWithSimilarName.map { it.name }
        }"
      // Only the first duplicated template's MJML path becomes the error location, even when
      // several names repeat.
      val location = FileLocation(templatesWithSimilarName.first().mjmlFilePath)
      throw DuplicateTemplateNameException(message, location)
    }

    // This is reached only when all earlier checks pass, so a failed validation leaves the
    // previously stored set unchanged.
    storeMissingLocalizations(emailProject, missingLocalizations)
  }

  // Every `.mjml.ftl` template needs a matching `.subject.ftl` file and vice versa.
  fun validateFTLFiles() {
    // listFiles returns null when the path is not a directory or cannot be read, and that case
    // counts as empty too.
    if (isEmpty(inputDirectory)) {
      throw MissingFileException(
        message = "Given input directory: ${inputDirectory.absolute()} is empty.",
        FileLocation(inputDirectory)
      )
    }

    walkDirectoryAndExecute(inputDirectory) { file ->
      if (file.name.endsWith(".mjml.ftl")) {
        validateCorrespondingFileExists(
          file, ".mjml.ftl", ".subject.ftl"
        )
      } else if (file.name.endsWith(".subject.ftl")) {
        validateCorrespondingFileExists(
          file, ".subject.ftl", ".mjml.ftl"
        )
      }
    }
  }

  private fun validateCorrespondingFileExists(
    file: Path,
    sourceExtension: String,
    targetExtension: String,
  ) {
    // For example, "welcome.mjml.ftl" becomes "welcome.subject.ftl", and the counterpart is then
    // looked up in the same directory.
    val correspondingFileName: String = file.name.replace(
      sourceExtension, targetExtension
    )
    val path: Path = file.parent.resolve(correspondingFileName)
    if (!path.exists()) {
      throw MissingFileException(
        message = "File with name: $correspondingFileName is missing.",
        FileLocation(file.parent)
      )
    }
  }

  private fun storeMissingLocalizations(
    emailProject: EmailProject,
    missingLocalizations: List<UIStringsValidator.MissingLocalization>
  ) {
    _uiStringsWithMissingLocale.clear()
    // Grouping by key keeps every missing locale for a key, e.g. "greeting" missing in two locales
    // gives two entries.
    val missingLocalizationByKey = missingLocalizations.groupBy {
      it.key
    }
    // Keys that no template uses are dropped, and toSet collapses repeats when several templates
    // share a key.
    val missingLocalizationsSet = emailProject.templates
      .flatMap { it.uiStrings }
      .mapNotNull { missingLocalizationByKey[it.key] }
      .flatten()
      .toSet()
    _uiStringsWithMissingLocale.addAll(missingLocalizationsSet)
  }

  private fun isEmpty(path: Path): Boolean {
    val files = path.toFile().listFiles()
    return files == null || files.isEmpty()
  }

  private fun getDuplicateTemplatesByName(
    templates: List<EmailProject.TemplateMetadata>
  ):
    List<EmailProject.TemplateMetadata> {
    // Only one template is kept per repeated name, e.g. three templates named "welcome" yield a
    // single entry, so the error lists each name once.
    return templates.groupBy { it.name }
      .filterValues { it.size > 1 }
      .values
      .map { it.first() }
  }

  companion object {
    // Missing localizations of UI strings used by the email templates, filled by `validateAST`.
    private val _uiStringsWithMissingLocale =
      mutableSetOf<UIStringsValidator.MissingLocalization>()

    val uiStringsWithMissingLocale: Set<UIStringsValidator.MissingLocalization>
      get() {
        // A copy is returned, so callers cannot change the shared set.
        return _uiStringsWithMissingLocale.toSet()
      }
  }
}
