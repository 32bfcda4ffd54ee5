/*
 * Validates a parsed CRUD project: first the configuration against the input directory, then each
 * module in list order.
 */
package com.lormedex.eaglegen.validator

import com.lormedex.eaglegen.ast.CRUDProject
import com.lormedex.eaglegen.validator.crud.ConfigurationValidator
import com.lormedex.eaglegen.validator.crud.ModuleValidator
import java.nio.file.Path

internal class CRUDValidator(
        private val inputDirectory: Path,
        private val crudProject: CRUDProject
) {
    private val configurationValidator = ConfigurationValidator()
    private val moduleValidator = ModuleValidator()

    fun validate() {
        with(this.configurationValidator) { crudProject.configuration.validateConfiguration(inputDirectory) }
        // The validate methods are extensions declared inside the validator classes, so `with`
        // brings each instance into scope.
        this.crudProject.modules.forEach { module -> with(moduleValidator) { module.validateModule() } }
    }
}
