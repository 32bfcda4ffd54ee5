/*
 * Round-trips UI string YAML through an Excel workbook by running the ui-strings commands.
 * to-excel exports the strings folder to a workbook with one sheet per YAML file. The test edits
 * that workbook with Apache POI, and from-excel writes the sheets back as YAML into a separate out
 * folder. The second test exports 150 keys and adds a row whose cells hold no value, then checks
 * that the import keeps every key and drops that row.
 */
package com.lormedex.eaglegen.generator

import com.lormedex.eaglegen.templates.eagleGen
import com.lormedex.eaglegen.templates.text
import com.lormedex.eaglegen.templates.write
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import kotlin.io.path.createTempDirectory
import kotlin.io.path.inputStream
import kotlin.io.path.outputStream
import kotlin.test.Test
import kotlin.test.assertEquals

class UIStringsGeneratorTest {
    @Test
    fun `to-excel writes a sheet per file, and from-excel writes an edited cell back to the YAML`() {
        // configuration.yml makes en the default locale and fr the only other one. bye has no fr
        // text, so its fr cell in the export is empty.
        val root = createTempDirectory("ui-strings").write(
            "strings/configuration.yml" to "ktPackageName: com.example\ndefaultLocale: en\nsupportedLocales: [fr]",
            "strings/home.yml" to "- {key: greeting, en: \"Hello [[[name]]]\", fr: \"Bonjour [[[name]]]\"}\n- {key: bye, en: Bye}",
        )
        val excel = root.resolve("strings.xlsx")
        // to-excel is given the whole strings folder, not one file. Row 0 holds no key, so in the
        // home sheet greeting and bye fill rows 1 and 2 in file order.
        eagleGen("ui-strings", "-i", "${root.resolve("strings")}", "to-excel", "-o", "$excel")

        // The file is read fully and its stream closed before the same path is overwritten below.
        val workbook = excel.inputStream().use { XSSFWorkbook(it) }
        // Row 2 holds the key "bye"; column 2 is the locale "fr".
        workbook.getSheet("home").getRow(2).createCell(2).setCellValue("Au revoir")
        excel.outputStream().use { workbook.write(it) }
        // The outer -i still names the source folder, while from-excel's own -i names the edited
        // workbook. The YAML goes to out, so the source files stay as they were.
        eagleGen("ui-strings", "-i", "${root.resolve("strings")}", "from-excel", "-i", "$excel", "-o", "${root.resolve("out")}")

        // The output is block-style YAML with keys in key, en, fr order. Quoted values stay
        // quoted, and bye gains the plain fr line.
        assertEquals(
            "- key: greeting\n  en: \"Hello [[[name]]]\"\n  fr: \"Bonjour [[[name]]]\"\n- key: bye\n  en: Bye\n  fr: Au revoir\n",
            root.resolve("out").text("home.yml"),
        )
    }

    @Test
    fun `to-excel writes more rows than the streaming window keeps, and from-excel skips a blank row`() {
        // Builds key1 to key150, each with only an en text, as one flow map per line.
        val many = (1..150).joinToString("") { "- {key: key$it, en: Text $it}\n" }
        val root = createTempDirectory("ui-strings").write(
            "strings/configuration.yml" to "ktPackageName: com.example\ndefaultLocale: en\nsupportedLocales: [fr]",
            "strings/many.yml" to many,
        )
        val excel = root.resolve("strings.xlsx")
        eagleGen("ui-strings", "-i", "${root.resolve("strings")}", "to-excel", "-o", "$excel")

        val workbook = excel.inputStream().use { XSSFWorkbook(it) }
        // A formatted empty row: its cells exist but hold no value.
        val style = workbook.createCellStyle().apply { wrapText = true }
        // With row 0 holding no key, key150 sits in row 150, so row 151 comes right after the last
        // data row.
        workbook.getSheet("many").createRow(151).apply { (0..2).forEach { createCell(it).cellStyle = style } }
        excel.outputStream().use { workbook.write(it) }
        eagleGen("ui-strings", "-i", "${root.resolve("strings")}", "from-excel", "-i", "$excel", "-o", "${root.resolve("out")}")

        // All 150 keys come back and row 151 adds nothing. No fr lines are written because no fr
        // text was ever given.
        assertEquals((1..150).joinToString("") { "- key: key$it\n  en: Text $it\n" }, root.resolve("out").text("many.yml"))
    }
}
