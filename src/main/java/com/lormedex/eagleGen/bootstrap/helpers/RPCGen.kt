package com.lormedex.eaglegen.bootstrap.helpers

import com.lormedex.eagleGen.common.rpcGen.RPCGen
import com.lormedex.eaglegen.bootstrap.ProjectConfig

import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files

/**
 * Extracts the rpc-gen binary for the current platform from classpath resources into a fresh temp
 * file and returns its path.
 */
fun initializeRpcGenEnvironmentAndGetRpcGenBinaryPath(directoryConfig: ProjectConfig.DirectoryConfig): String {

    recreateTempFolder(directoryConfig)

    val rpcGenFileName = RPCGen.fromSystemProperties().fileName
    // A fresh file of this user's own, created only if no file is there, so no other user's file or
    // link is written through or run.
    val tempRPCGen = Files.createTempFile(rpcGenFileName, "").toFile().apply { deleteOnExit() }
    directoryConfig::class.java.getResourceAsStream("/rpcGenBinary/${rpcGenFileName}").use { input ->
        FileOutputStream(tempRPCGen).use { output ->
            input.copyTo(output)
        }
    }

    // Without the executable bit the extracted file cannot be run as a command.
    tempRPCGen.setExecutable(true)

    return tempRPCGen.path
}

fun recreateTempFolder(directoryConfig: ProjectConfig.DirectoryConfig) {
    // Does nothing if the folder already exists.
    Files.createDirectories(directoryConfig.generatedDir)

    val userDefinedDir = directoryConfig.rpcDir.toFile()
    val generatedDir = File("${directoryConfig.tempDir}/generated-rpcs")
    // overwrite replaces files with the same name; files present only in generated-rpcs stay.
    userDefinedDir.copyRecursively(generatedDir, overwrite = true)

    File("${directoryConfig.fePackagesDir}/fe-artifacts").deleteRecursively()

}
