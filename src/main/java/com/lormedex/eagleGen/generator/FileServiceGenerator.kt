/*
 * Passes file service code generation to a single FTL generator. It combines the output directory,
 * project metadata and Kotlin package name fixed at construction with the per-call folder and
 * TypeScript settings.
 */
package com.lormedex.eaglegen.generator

import com.lormedex.eaglegen.ast.FileServiceProject
import com.lormedex.eaglegen.generator.generators.fileService.FileServiceFTLGenerator
import java.nio.file.Path

class FileServiceGenerator(
    private val outputDirectory: Path,
    private val projectMetadata: FileServiceProject,
    private val ktPackageName: String
) {
    companion object {
        const val RPC_TEMPLATE_FOLDER = "RPC"
        const val RPC_OUTPUT_FOLDER = "generated-rpcs"
        const val KOTLIN_TEMPLATE_FOLDER = "KOTLIN_SERVER"
        const val KOTLIN_OUTPUT_FOLDER = "kt-artifacts"
        const val TS_TEMPLATE_FOLDER_NAME = "TS"
        const val TS_OUTPUT_FOLDER_NAME = "file-service"
    }

    /**
     * Created once per instance and reused on every execute call.
     */
    private val fileServiceFTLGenerator = FileServiceFTLGenerator()

    fun execute(
        outputFolderName: String,
        templateFolderName: String,
        tsRPCPackageName: String? = null,
        tsPackageName: String? = null,
        publish: String? = null,
        useEagleRPCGen: Boolean
    ) {
        // Named arguments keep the many String and nullable String parameters from being swapped
        // by position. When tsRPCPackageName, tsPackageName and publish are left at their null
        // defaults, they are passed on as null.
        fileServiceFTLGenerator.generateCode(
            outputDirectory = outputDirectory,
            projectMetadata = projectMetadata,
            outputFolderName = outputFolderName,
            templateFolderName = templateFolderName,
            ktPackageName = ktPackageName,
            tsRPCPackageName = tsRPCPackageName,
            tsPackageName = tsPackageName,
            publish = publish,
            useEagleRPCGen = useEagleRPCGen
        )
    }
}
