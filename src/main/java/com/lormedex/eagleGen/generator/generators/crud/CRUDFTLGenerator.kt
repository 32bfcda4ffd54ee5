/*
 * For each CRUD file in every module of the project, this runs every FreeMarker template from the
 * "crud" configuration whose path contains templateFolder. Each run gets a fresh DataModel
 * bundling the project, the module that owns the file, the parsed CRUD with helpers built from it,
 * and an FTLTemplateWriter rooted at outputDirectory/outputFolder. The text rendered into the
 * StringWriter is not read afterwards.
 */
package com.lormedex.eaglegen.generator.generators.crud

import com.lormedex.eaglegen.ast.CRUDProject
import com.lormedex.eaglegen.ast.crud.CRUD
import com.lormedex.eaglegen.generator.helpers.FTLTemplateWriter
import com.lormedex.eaglegen.generator.helpers.StringHelper
import com.lormedex.eaglegen.generator.helpers.TestHelpers
import com.lormedex.eaglegen.generator.helpers.crud.CRUDDBHelper
import com.lormedex.eaglegen.generator.helpers.crud.CRUDFieldHelper
import com.lormedex.eaglegen.generator.helpers.crud.CRUDTypeHelper
import com.lormedex.eaglegen.generator.helpers.crud.CRUDWebUIHelper
import com.lormedex.eaglegen.generator.templaters.FTLConfig
import java.io.StringWriter
import java.nio.file.Path
import kotlin.io.path.nameWithoutExtension

class CRUDFTLGenerator {

    /**
     * Templates read these properties by name, such as crud, crudName or publish.
     */
    data class DataModel(
        val project: CRUDProject,
        val module: CRUDProject.Module,
        val crud: CRUD,
        val fieldHelper: CRUDFieldHelper,
        val typeHelper: CRUDTypeHelper,
        val webUIHelper: CRUDWebUIHelper,
        val dbHelper: CRUDDBHelper,
        val stringHelper: StringHelper,
        val test: TestHelpers,
        val output: FTLTemplateWriter,
        val crudName: String,
        val publish: String
    )

    fun generateCode(
        outputDirectory: Path,
        project: CRUDProject,
        outputFolder: String,
        templateFolder: String,
        publish: String?
    ) {
        /**
         * This instance only supplies templatePaths; the templates themselves are loaded from the
         * shared FTLConfig.configuration.
         */
        val ftl = FTLConfig("crud")

        project.modules.flatMap { it.crudFiles }.forEach { crud ->

            ftl.templatePaths.filter { it.contains(templateFolder) }.forEach { tmpl ->

                val writer = StringWriter()

                // Because crud came from flatMap over these same modules, first always finds a
                // match; if two modules hold an equal entry, the earlier module wins.
                val module = project.modules.first { module -> module.crudFiles.contains(crud) }

                // For example, a file named user.crud gives "user".
                val crudName: String = crud.filePath.nameWithoutExtension

                // A null publish reaches templates as the string "None", so they never see null
                // there.
                val model = DataModel(
                    project = project,
                    module = module,
                    crud = crud.crud,
                    fieldHelper = CRUDFieldHelper(crud.crud),
                    typeHelper = CRUDTypeHelper(crud.crud),
                    webUIHelper = CRUDWebUIHelper(crud.crud),
                    dbHelper = CRUDDBHelper(crud.crud),
                    stringHelper = StringHelper,
                    test = TestHelpers(crud.crud),
                    output = FTLTemplateWriter(outputDirectory.resolve(outputFolder)),
                    crudName = crudName,
                    publish = publish ?: "None"
                )

                val template = FTLConfig.configuration.getTemplate(tmpl)
                // Output goes into the StringWriter, which is created anew for each template.
                template.process(model, writer)
            }
        }
    }
}
