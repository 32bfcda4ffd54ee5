/*
 * Validates a parsed file-service project in a fixed order: the configuration's metadata, then
 * each asset against that configuration, then uniqueness of asset names. Both sub-validators and
 * the duplicate check report errors against the same location, the input file-service path. The
 * first failing check throws, so later checks never run.
 */
package com.lormedex.eaglegen.validator

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.FileServiceProject
import com.lormedex.eaglegen.validator.fileService.AssetValidator
import com.lormedex.eaglegen.validator.fileService.ConfigurationValidator
import com.lormedex.eaglegen.validator.fileService.exception.InvalidAttributeValueException
import java.nio.file.Path

class FileServiceValidator(
  inputFileServicePath: Path,
  private val fileServiceProject: FileServiceProject
) {
  private val fileServiceFileLocation = FileLocation(inputFileServicePath)

  private val configurationValidator = ConfigurationValidator(fileServiceFileLocation)
  private val assetValidator = AssetValidator(fileServiceFileLocation)

  fun validateMetadata() {
    // The `with` block puts the validator in scope, so its extension function validateMetadata can
    // be called on the configuration.
    with(configurationValidator) { fileServiceProject.configuration.validateMetadata() }
    fileServiceProject.assets.forEach {
      with(assetValidator) { it.validateMetadata(fileServiceProject.configuration) }
    }

    validateDuplicateNames(fileServiceProject.assets)
  }

  private fun validateDuplicateNames(assets: List<FileServiceProject.Asset>) {
    // The cheap distinctBy size comparison runs first, and the repeated names are only collected
    // on a mismatch, e.g. names a, b, a give 2 versus 3 and report [a].
    if (assets.distinctBy { it.name }.size != assets.size) {
      val repeatedAssetNames: List<String> = assets.groupBy { it.name }
        .filter { it.value.size > 1 }
        .keys
        .toList()

      throw InvalidAttributeValueException(
        fileServiceFileLocation, """
                    |Duplicate values (i.e. ${repeatedAssetNames.joinToString(", ")}) found for attribute `assets.name`.
                    |Duplicate name should not be specified for attribute `assets.name`. 
                    """
      )
    }
  }
}
