/*
 * Passes RPC project generation to one FTL generator, with a Kotlin path and a TypeScript path.
 * Each path supplies its own fixed output and template folder names alongside the output directory
 * and RPC project given at construction.
 */
package com.lormedex.eaglegen.generator

import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.generator.generators.rpcGen.RPCProjectFTLGenerator
import java.nio.file.Path

class RPCProjectGenerator(
    private val outputDirectory: Path,
    private val rpcProject: RPCProject
) {
    private val rpcProjectFTLGenerator = RPCProjectFTLGenerator()

    fun generateKotlin(
        generateAndroidClient: Boolean,
        generateServiceBoilerplate: Boolean,
        generateKotlinJvmClient: Boolean,
        generateMocks: Boolean,
        projectName: String,
        group: String
    ) {
        // The output folder "kt-artifacts" and the template folder "KOTLIN_SERVER" are fixed here,
        // unlike the other generators, which take them as arguments. The four Boolean flags are
        // passed by position, so their order must match generateCode's parameters.
        rpcProjectFTLGenerator.generateCode(
            outputDirectory,
            "kt-artifacts",
            "KOTLIN_SERVER",
            rpcProject,
            generateAndroidClient,
            generateServiceBoilerplate,
            generateKotlinJvmClient,
            generateMocks,
            projectName,
            group
        )
    }

    fun generateTypeScriptCode(
        projectScope: String,
        publish: String,
        project: String,
        repository: String?
    ) {
        // Uses the fixed folders "ts-artifacts" and "TYPESCRIPT". The repository may be null, and
        // it is passed through as is.
        rpcProjectFTLGenerator.generateTSCode(
            outputDirectory,
            "ts-artifacts",
            "TYPESCRIPT",
            rpcProject,
            projectScope,
            publish,
            project,
            repository
        )
    }
}
