/*
 * Tests the command-line entry point end to end. Each test writes its input files into a fresh
 * temporary directory, then runs the program in a child JVM with that directory as its working
 * directory. It then checks the exit code and the combined stdout and stderr.
 */
package com.lormedex.eaglegen.cli

import com.lormedex.eaglegen.cli.helpers.Version
import com.lormedex.eaglegen.runEagleGen
import kotlin.io.path.createDirectories
import kotlin.io.path.createTempDirectory
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse

/**
 * The program's own main (the command tree in Main.kt), run in a child JVM.
 */
class MainTest {
    /**
     * JUnit creates a new instance for each test method by default, so each test gets its own
     * directory.
     */
    private val dir = createTempDirectory("cli")

    /**
     * Parent folders are created first, and trimIndent lets the file texts be indented in the
     * source.
     */
    private fun write(vararg files: Pair<String, String>) =
        files.forEach { (name, text) -> dir.resolve(name).apply { parent.createDirectories() }.writeText(text.trimIndent()) }

    private fun eagleGen(vararg args: String) = runEagleGen(args, dir)

    @Test
    fun `--version prints the version from version json`() {
        val (code, output) = eagleGen("--version")
        assertEquals(0, code, output)
        // The output is trimmed, so the trailing newline does not matter.
        assertEquals("eagle-gen version ${Version.get().version}", output.trim())
    }

    @Test
    fun `ui-strings validate reads the validator its parent stored in the shared context`() {
        write(
            "ui/configuration.yml" to """
                ktPackageName: com.example.strings
                defaultLocale: en
                supportedLocales: [fr]
            """,
            "ui/login.yml" to """
                - {key: title, en: "Welcome [[[name]]]", fr: "Bienvenue [[[name]]]"}
                - {key: logout, en: Log out}
            """,
        )
        val (code, output) = eagleGen("ui-strings", "-i", "$dir/ui", "validate", "--report-missing-localizations")
        assertEquals(0, code, output)
        assertContains(output, "UI Strings data successfully validated!")
        // logout has only an en entry, so French is reported as missing.
        assertContains(output, "missing localizations for locale: \"fr\"")
        // Regex.escape lets the path be matched literally; \s+ allows a line break between the
        // path and the key.
        assertContains(output, Regex(Regex.escape("File path: file://$dir/ui/login.yml") + "\\s+> logout"))
    }

    @Test
    fun `a project error reaches the user as its message with the file location`() {
        write("bad/configuration.yml" to "ktPackageName: [", "bad/login.yml" to "- {key: a, en: A}")
        val (code, output) = eagleGen("ui-strings", "-i", "$dir/bad", "validate")
        assertEquals(1, code, output)
        assertContains(output, "Mismatched Input")
        assertContains(output, "Error occurred in file:\nfile://$dir/bad/configuration.yml:1:")
        // Exit code 1 with no "Exception in thread" shows that the error is printed as a message,
        // not as an uncaught stack trace.
        assertFalse("Exception in thread" in output, output)
    }
}
