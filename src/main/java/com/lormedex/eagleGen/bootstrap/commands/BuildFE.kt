/*
 * Refreshes the front-end packages. It clears the output folders under the FE packages dir, copies
 * freshly generated artifacts from the temp dir into them, then runs npm install and workspace
 * builds in the FE dir. Each generator flag in ProjectConfig controls both the copy and the build
 * of its own package, while ts-artifacts is replaced on every run. A publisher of "None" stops the
 * command right after npm install.
 */
package com.lormedex.eaglegen.bootstrap.commands

import com.lormedex.eagleGen.common.runCommand
import com.lormedex.eaglegen.bootstrap.commands.exceptions.EagleBootstrapOptionNotFoundException
import java.io.File

class BuildFE: BootstrapCommand() {
    override fun invoke(runner: BootstrapRunner) {
        // Throws before anything is deleted, so a missing FE package name leaves the existing
        // folders untouched.
        if (projectConfig.fePackageName == null) {
            throw EagleBootstrapOptionNotFoundException("FE project");
        }
        // For example, fePackageName "app" with boilerplate name "ts-boilerplate" gives
        // "app/ts-boilerplate", which is built as workspace "@app/ts-boilerplate".
        val tsBoilerplatePackage = "${projectConfig.fePackageName}/${projectConfig.tsBoilerplatePackageName}"

        val feArtifactsFile = File("${projectConfig.directoryConfig.fePackagesDir}/fe-artifacts")
        val uiStringsFEArtifacts = File("${projectConfig.directoryConfig.fePackagesDir}/fe-translation-artifacts")
        // Each target folder is deleted even when its generator is disabled. A disabled generator
        // therefore leaves its folder absent rather than stale.
        feArtifactsFile.deleteRecursively()
        uiStringsFEArtifacts.deleteRecursively()

        val tsFileServiceFile = File("${projectConfig.directoryConfig.fePackagesDir}/file-service")
        tsFileServiceFile.deleteRecursively()

        val commentServiceFile = File("${projectConfig.directoryConfig.fePackagesDir}/comment-service")
        commentServiceFile.deleteRecursively()

        val buildCacheTsFolder = File("${projectConfig.directoryConfig.fePackagesDir}/ts-artifacts/.rollup.cache")
        buildCacheTsFolder.deleteRecursively()

        val tsconfigBuildInfo = File("${projectConfig.directoryConfig.fePackagesDir}/ts-artifacts/tsconfig.tsbuildinfo")
        tsconfigBuildInfo.delete()

        // The folder is cleared before copying so that files no longer generated do not linger.
        // Copying with overwrite only replaces files that exist in the source.
        val tsArtifacts = File("${projectConfig.directoryConfig.fePackagesDir}/ts-artifacts/")
        tsArtifacts.deleteRecursively()

        // copyRecursively throws if the source folder is missing, so generation must have filled
        // the temp dir before this step.
        File("${projectConfig.directoryConfig.tempDir}/ts-artifacts").copyRecursively(tsArtifacts, overwrite = true)
        if (projectConfig.runCrudGenerator) {
            File("${projectConfig.directoryConfig.tempDir}/fe-artifacts").copyRecursively(feArtifactsFile, overwrite = true)
        }
        if (projectConfig.runUIStringGenerator) {
            File("${projectConfig.directoryConfig.tempDir}/fe-translation-artifacts").copyRecursively(uiStringsFEArtifacts, overwrite = true)
        }
        if (projectConfig.runFileServiceGenerator) {
            File("${projectConfig.directoryConfig.tempDir}/file-service").copyRecursively(tsFileServiceFile, overwrite = true)
        }

        if (projectConfig.runCommentServiceGenerator) {
            File("${projectConfig.directoryConfig.tempDir}/comment-service").copyRecursively(commentServiceFile, overwrite = true)
        }

        // The boilerplate build runs before npm install, and only when the CRUD generator is
        // enabled.
        if (projectConfig.runCrudGenerator) {
            runCommand(
                "npm run build -w @$tsBoilerplatePackage",
                projectConfig.directoryConfig.feDir
            )
        }

        // Runs for every publisher, after all copies are in place.
        runCommand(
            "npm install",
            projectConfig.directoryConfig.feDir
        )

        // A plain string comparison. For "None", the command ends here with the copies and install
        // done but none of the package builds below.
        if (projectConfig.publisher == "None") {
            return
        }

        // The rpcs workspace repeats the package name: "app" builds "@app/app-rpcs".
        runCommand(
            "npm run build -w @${projectConfig.fePackageName}/${projectConfig.fePackageName}-rpcs",
            projectConfig.directoryConfig.feDir
        )

        if (projectConfig.runCrudGenerator) {
            runCommand(
                "npm run build -w @${projectConfig.fePackageName}/fe-artifacts",
                projectConfig.directoryConfig.feDir
            )
        }

        // UI strings, file service and comment service take their package names from their own
        // config sections, used as given with no "@" prefix added.
        if (projectConfig.runUIStringGenerator) {
            runCommand(
                "npm run build -w ${projectConfig.uiStringsConfig.feUIStringsPackageName}",
                projectConfig.directoryConfig.feDir
            )
        }
        if (projectConfig.runFileServiceGenerator) {
            runCommand(
                "npm run build -w ${projectConfig.fileServiceConfig.tsPackageName}",
                projectConfig.directoryConfig.feDir
            )
        }
        if (projectConfig.runCommentServiceGenerator) {
            runCommand(
                "npm run build -w ${projectConfig.commentServiceConfig.reactPackageName}",
                projectConfig.directoryConfig.feDir
            )
        }
    }
}
