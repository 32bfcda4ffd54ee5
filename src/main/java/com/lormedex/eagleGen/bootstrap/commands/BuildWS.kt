package com.lormedex.eaglegen.bootstrap.commands

import com.lormedex.eagleGen.common.runCommand
import com.lormedex.eaglegen.bootstrap.helpers.DefaultBootstrapCommandOptions
import java.io.File
import java.nio.file.Paths

/**
 * Kotlin twin of [BuildFE]: takes the generated kt-artifacts into the WS project and builds it
 * with that project's Gradle wrapper.
 */
class BuildWS: BootstrapCommand() {
    override fun invoke(runner: BootstrapRunner) {
        // The WS project is the folder where the database commands also run ./gradlew.
        val wsDir = Paths.get(DefaultBootstrapCommandOptions.DATABASE_MIGRATION_PATH)

        // The old folder is deleted first, so files no longer generated do not stay behind.
        val ktArtifacts = File("$wsDir/kt-artifacts")
        ktArtifacts.deleteRecursively()

        // copyRecursively throws if the source folder is missing.
        File("${projectConfig.directoryConfig.tempDir}/kt-artifacts").copyRecursively(ktArtifacts, overwrite = true)

        runCommand(
            "./gradlew build",
            wsDir
        )
    }
}
