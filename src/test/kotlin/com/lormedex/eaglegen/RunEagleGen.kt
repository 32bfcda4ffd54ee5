package com.lormedex.eaglegen

import java.nio.file.Path

/**
 * Runs the program's own main (the command tree in Main.kt) in a child JVM, so exit codes and what
 * the user sees are checked as they are, without System.exit ending the test JVM. Returns the exit
 * code and the output (stdout and stderr).
 */
fun runEagleGen(
    args: Array<out String>,
    directory: Path? = null,
    classpath: String = System.getProperty("java.class.path"),
    home: Path? = null,
): Pair<Int, String> {
    val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
    val builder = ProcessBuilder(java, "-cp", classpath, "com.lormedex.eaglegen.cli.MainKt", *args).redirectErrorStream(true)
    directory?.let { builder.directory(it.toFile()) }
    home?.let { builder.environment()["HOME"] = it.toString() }
    val process = builder.start()
    val output = process.inputStream.bufferedReader().readText()
    return process.waitFor() to output
}
