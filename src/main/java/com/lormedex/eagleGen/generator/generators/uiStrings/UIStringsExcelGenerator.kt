/*
 * Exports a UI strings project to an Excel workbook, with one sheet per string file named after
 * that file without its extension. Column positions come from a single locale-to-column map built
 * before the workbook is created: column 0 holds the key, and column N holds the Nth configured
 * locale. Each sheet gets a header row, then one row per string, and its columns are auto-sized
 * after the rows are written. The whole workbook is written to disk only after every sheet is
 * built, so a failure partway through writes no file.
 */
package com.lormedex.eaglegen.generator.generators.uiStrings

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.UIStringsProject
import com.lormedex.eaglegen.generator.generators.exceptions.ExcelColumnIndexNotFoundException
import java.io.FileOutputStream
import java.nio.file.Path
import kotlin.io.path.nameWithoutExtension
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.xssf.streaming.SXSSFSheet
import org.apache.poi.xssf.streaming.SXSSFWorkbook

class UIStringsExcelGenerator {
    fun generateFile(uiStringsProject: UIStringsProject, outputFile: Path) {
        // Built once and shared by every sheet, so a locale lands in the same column across all
        // sheets.
        val indexedLocale = getIndexedLocale(uiStringsProject)

        SXSSFWorkbook().use { workbook ->
            for (uiStringMetadata in uiStringsProject.uiStringFiles) {
                val sheet = workbook.createSheet(uiStringMetadata.filePath.nameWithoutExtension)
                // SXSSF only sizes tracked columns, and only rows written while tracking count once
                // they leave the in-memory window.
                sheet.trackAllColumnsForAutoSizing()
                addHeader(sheet, uiStringsProject.configuration)

                for ((uiStringIndex, uiString) in uiStringMetadata.uiStrings.withIndex()) {
                    // The +1 skips the header row, so the string at index 2 goes to row 3.
                    val uiStringRow = sheet.createRow(uiStringIndex + 1)
                    uiStringRow.createCell(0, CellType.STRING).setCellValue(uiString.key)
                    for (locale in uiString.locales) {
                        // A locale missing from availableLocales throws here, which aborts the
                        // whole export before write is reached.
                        val localeIndex =
                            indexedLocale[locale.key] ?: throw ExcelColumnIndexNotFoundException(
                                FileLocation(uiStringMetadata.filePath),
                                "Column index for `${locale.key}` is not found in the Excel sheet."
                            )
                        uiStringRow.createCell(localeIndex).setCellValue(locale.value.trim())
                    }
                }
                // Key plus one column per available locale, as in the header, which the window may
                // already have flushed.
                autoSizeAllColumns(sheet, uiStringsProject.configuration.availableLocales.size + 1)
            }
            write(workbook, outputFile)
        }
    }

    /**
     * Streams the finished workbook to the path and closes the stream when done.
     */
    private fun write(workbook: SXSSFWorkbook, outputFile: Path) {
        FileOutputStream(outputFile.toFile()).use { fileOutputStream -> workbook.write(fileOutputStream) }
    }

    private fun addHeader(sheet: SXSSFSheet, configuration: UIStringsProject.Configuration) {
        val header = sheet.createRow(0)
        header.createCell(0, CellType.STRING).setCellValue("key")
        for ((availableLocaleIndex, availableLocale) in configuration.availableLocales.withIndex()) {
            header.createCell(availableLocaleIndex + 1).setCellValue(availableLocale)
        }
    }

    /**
     * Auto-sizes columns 0 through totalColumn - 1.
     */
    private fun autoSizeAllColumns(sheet: SXSSFSheet, totalColumn: Int) {
        for (i in 0 until totalColumn) {
            sheet.autoSizeColumn(i)
        }
    }

    /**
     * Uses the same index + 1 offset as addHeader, so each locale matches its header column; for
     * ["en", "fr"] this gives en→1 and fr→2. If a locale is listed twice, the later index wins.
     */
    private fun getIndexedLocale(uiStringsProject: UIStringsProject): Map<String, Int> {
        val indexedLocale = mutableMapOf<String, Int>()

        for ((index, key) in uiStringsProject.configuration.availableLocales.withIndex()) {
            indexedLocale[key] = index + 1
        }

        return indexedLocale
    }
}
