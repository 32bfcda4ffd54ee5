package com.lormedex.eaglegen.generator

import com.lormedex.eaglegen.generator.generators.exceptions.UnsupportedLocaleInExcel
import com.lormedex.eaglegen.parser.UIStringsParser
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.createTempDirectory
import kotlin.io.path.exists
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse

class UIStringsGeneratorTest {
    private val root = createTempDirectory("ui-strings")

    private val homeYaml = """
        |- key: greeting
        |  en: "Hello [[[name]]]"
        |  fr: "Bonjour [[[name]]]"
        |- key: bye
        |  en: Bye
        |""".trimMargin()

    private fun project(dir: String, supportedLocales: String, home: String = homeYaml) =
        root.resolve(dir).createDirectories().let {
            it.resolve("configuration.yml").writeText("ktPackageName: com.example\ndefaultLocale: en\nsupportedLocales: [$supportedLocales]\n")
            it.resolve("home.yml").writeText(home)
            UIStringsParser(it).execute()
        }

    private fun toExcel(): Path = root.resolve("strings.xlsx").also {
        UIStringsGenerator(it, project("source", "fr")).generateExcelFile()
    }

    @Test
    fun `to-excel then from-excel gives the same YAML and reports metadata keys missing from the sheet`() {
        val excel = toExcel()
        val out = root.resolve("out")

        val unqualified = UIStringsGenerator(out, project("source", "fr")).generateYAMLMetadataAndReturnUnqualifiedKeys(excel)

        assertEquals(homeYaml, out.resolve("home.yml").readText())
        assertEquals(emptyList(), unqualified)

        val withExtraKey = project("edited", "fr", homeYaml + "- key: extra\n  en: Extra\n")
        val reported = UIStringsGenerator(root.resolve("out2"), withExtraKey).generateYAMLMetadataAndReturnUnqualifiedKeys(excel)
        assertEquals(listOf("extra"), reported.map { it.uiString.key })
        assertEquals(homeYaml + "- key: extra\n  en: Extra\n", root.resolve("out2/home.yml").readText())
    }

    @Test
    fun `from-excel refuses a locale column the configuration does not support`() {
        val excel = toExcel()
        val out = root.resolve("out")

        assertFailsWith<UnsupportedLocaleInExcel> {
            UIStringsGenerator(out, project("english-only", "")).generateYAMLMetadataAndReturnUnqualifiedKeys(excel)
        }
        assertFalse(out.resolve("home.yml").exists())
    }
}
