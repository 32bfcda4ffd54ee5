package com.lormedex.eagleGen.common

import com.lormedex.eagleGen.common.exceptions.ProcessExecutionException
import java.nio.file.Path

/**
 * Executes a shell command within a specified working directory.
 *
 * @param command The command to be executed. It should include any necessary options and arguments.
 * @param workingDirectory The path to the directory in which the command should be executed.
 * @throws ProcessExecutionException if the command fails to execute successfully.
 */
fun runCommand(command: String, workingDirectory: Path? = null) {
    val process = ProcessBuilder("/bin/sh", "-l", "-c", command)

    workingDirectory?.run {
        process.directory(workingDirectory.toFile())
    }

    val exitCode = try {
        process
            .inheritIO()
            .start()
            .waitFor()
    } catch (e: Exception) {
        throw ProcessExecutionException("""
            |Encountered error while executing the process.
            |Error: $e
            """.trimMargin())
    }

    if (exitCode != 0)
        throw ProcessExecutionException("""
            |Failed to complete the process successfully.
            |Process terminated with exit code: $exitCode.
            """.trimMargin())
}
