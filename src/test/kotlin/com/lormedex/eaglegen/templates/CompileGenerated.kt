package com.lormedex.eaglegen.templates

import org.jetbrains.kotlin.cli.common.ExitCode
import org.jetbrains.kotlin.cli.jvm.K2JVMCompiler
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.createTempDirectory
import kotlin.io.path.listDirectoryEntries
import kotlin.test.assertEquals

/**
 * Compiles generated Kotlin sources in the test JVM against the test classpath (leo,
 * kotlinx-serialization, jOOQ, JUnit), with the kotlinx-serialization compiler plugin. A compile
 * error fails the test with the compiler's messages. Returns the class output folder.
 */
fun compileKotlin(vararg sources: Path): Path {
    val out = createTempDirectory("kotlin-classes")
    val classpath = System.getProperty("java.class.path")
    val plugin = classpath.split(File.pathSeparator).single { "kotlin-serialization-compiler-plugin-embeddable" in it }
    val messages = ByteArrayOutputStream()
    val code = K2JVMCompiler().exec(
        PrintStream(messages), "-d", "$out", "-classpath", classpath, "-no-stdlib", "-no-reflect",
        "-jvm-target", "17", "-Xplugin=$plugin", *sources.map { it.toString() }.toTypedArray(),
    )
    assertEquals(ExitCode.OK, code, messages.toString())
    return out
}

/** The FE folder whose node_modules `.ci/run` fills: mjml, typescript, @types/node, react, mobx-state-tree. */
val testFe: Path = Path.of(".test-fe").toAbsolutePath()

/**
 * Makes [root]/node_modules as an npm install would: the packages of [testFe] and the given
 * generated packages or stand-ins (name to folder), each a symbolic link.
 */
fun nodeModules(root: Path, vararg packages: Pair<String, Path>): Path {
    val modules = root.resolve("node_modules").createDirectories()
    testFe.resolve("node_modules").listDirectoryEntries().forEach { Files.createSymbolicLink(modules.resolve(it.fileName), it) }
    packages.forEach { (name, dir) -> Files.createSymbolicLink(modules.resolve(name).apply { parent.createDirectories() }, dir.toAbsolutePath()) }
    return modules
}

/**
 * Links [dir]'s node_modules (the leo stand-in `@local/leo`, which generated TypeScript imports,
 * and [packages]) and runs the package's own `npm run build`.
 */
fun buildPackage(dir: Path, vararg packages: Pair<String, Path>) {
    nodeModules(dir, "@local/leo" to Path.of("stubs/leo-ts"), *packages)
    command(dir, "npm", "run", "build")
}

/** Runs [command] in [dir]; a non-zero exit fails the test with the command's output. */
fun command(dir: Path, vararg command: String): String {
    val process = ProcessBuilder(*command).directory(dir.toFile()).redirectErrorStream(true).start()
    val output = process.inputStream.bufferedReader().readText()
    assertEquals(0, process.waitFor(), "${command.joinToString(" ")} in $dir:\n$output")
    return output
}
