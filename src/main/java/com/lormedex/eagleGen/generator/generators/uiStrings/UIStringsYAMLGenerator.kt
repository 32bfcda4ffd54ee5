package com.lormedex.eaglegen.generator.generators.uiStrings

import com.lormedex.eagleGen.common.JacksonObjectMapper
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.serializerModule
import com.lormedex.eaglegen.ast.UIStringsProject
import com.lormedex.eaglegen.ast.uiStrings.UIString
import com.lormedex.eaglegen.generator.UIStringsGenerator.UnqualifiedUIString
import com.lormedex.eaglegen.generator.generators.exceptions.ExcelColumnIndexNotFoundException
import com.lormedex.eaglegen.generator.generators.exceptions.UnsupportedLocaleInExcel
import java.io.File
import java.io.FileInputStream
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.nameWithoutExtension
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.xssf.usermodel.XSSFWorkbook

class UIStringsYAMLGenerator {

    fun generateMetadata(excelFile: Path, outputDirectory: Path, project: UIStringsProject) {
        val workbookSheets = FileInputStream(excelFile.toFile()).use { inputStream ->
            XSSFWorkbook(inputStream).use { workbook ->
                workbook.sheetIterator().asSequence().toList()
            }
        }

        // 1. Create directories if they do not exist
        Files.createDirectories(outputDirectory)

        workbookSheets.forEach { sheet ->

            // 2. Fetch metadata for UIStrings
            val uiStringMetadata = project.uiStringFiles.firstOrNull {
                // A sheet takes metadata from the first file whose name without extension equals
                // the sheet name, e.g. "home.yml" for sheet "home". With no match, the Excel
                // strings are written as they are.
                it.filePath.nameWithoutExtension == sheet.sheetName
            }

            // 3. Get locales and UIStrings from Excel
            val uiStringsFromExcel = getUIStrings(sheet, project, excelFile)

            // 4. Process UIStrings with metadata based on merge resolution script
            val evaluatedUIStrings = uiStringMetadata?.let {
                processUIStringsMergeResolution(
                    uiStringMetadata.uiStrings,
                    uiStringsFromExcel,
                    it.filePath
                )
            } ?: uiStringsFromExcel

            // 5. Create output file
            val file = outputDirectory.resolve("${sheet.sheetName}.yml").toFile()
            // Each sheet writes "<sheetName>.yml", overwriting any earlier file of that name.
            generateUIStringsFile(file, evaluatedUIStrings)
        }
    }

    // To track errors generated in unqualified strings
    private val _unqualifiedUIStrings: MutableList<UnqualifiedUIString> = mutableListOf()
    /**
     * Returns a copy. Entries pile up across every generateMetadata call on this instance and are
     * never cleared.
     */
    val unqualifiedUIStrings get() = _unqualifiedUIStrings.toList()

    // Object mapper from common classes + including our custom ast serializer module
    private val mapper = JacksonObjectMapper.objectMapper.registerModule(serializerModule)

    /*
        This code follows the following script for merging:
        [x] 1. Get all the keys in metadata.
        [x] 2. Will check if metadata has key in Excel. If no, then mark as error. -> skip to key in metadata.
        [x] 3. Will check if metadata has key-locale in Excel. If no, then error. -> skip to locale
        [x] 4. If the locale is present in Excel, use the Excel string value.
        [x] 5. If no, then keep the metadata string.
        [x] 6. Check if all locales in Excel exists in metadata. If no, then add it.
        [x] 7. Check if Excel has any key that is not in metadata. If yes then add it.
     */
    private fun processUIStringsMergeResolution(
        uiStringsFromMetadata: List<UIString>,
        uiStringsFromExcel: List<UIString>,
        filePath: Path
    ): List<UIString> {
        val evaluatedUIStrings: MutableList<UIString> = mutableListOf()

        // This handles missing/new locales
        fun UIString.mergeLocales(matchingUIString: UIString): UIString {
            // 3. Will check if metadata has key and locale in Excel. If no, then add to error.
            val evaluatedLocales: MutableList<UIString.Locale> = mutableListOf()
            // Merged locale order is metadata locales in metadata order, then Excel-only locales
            // in column order.
            locales.forEach { localeInMetadata ->
                val localeInExcel = matchingUIString.getLocale(localeInMetadata.key)
                // 4. If the locale is present in Excel, use the Excel string value
                localeInExcel?.let { evaluatedLocales.add(it) }
                    // 5. If no, then keep the metadata string.
                    ?: run {
                        _unqualifiedUIStrings.add(
                            UnqualifiedUIString(
                                filePath,
                                this,
                                "Key `$key` with locale `${localeInMetadata.key}` is defined in metadata but absent in Excel."
                            )
                        )
                        // A locale missing from Excel is both reported and kept, so its metadata
                        // text still reaches the output.
                        evaluatedLocales.add(localeInMetadata)
                    }
            }

            // 6. Check if all locales in Excel exists in metadata. If no, then add it.
            matchingUIString.locales.forEach { localeInExcel ->
                if (this.getLocale(localeInExcel.key) == null) {
                    evaluatedLocales.add(localeInExcel)
                }
            }

            // The merged string always gets an empty field set, so any fields on the metadata
            // entry are dropped once a matching Excel key exists.
            return UIString(
                key = key,
                substituteParameters = emptySet(),
                locales = evaluatedLocales
            )
        }

        // Output order is metadata keys in metadata order, then Excel-only keys in row order. With
        // duplicate keys, lookups match only the first one.
        uiStringsFromMetadata.forEach { uiStringInMetadata ->
            // 2. Will check if metadata has key in Excel. If no, then mark as error. -> skip to key in metadata.
            val matchingUIString = uiStringsFromExcel.getUIString(uiStringInMetadata.key)
                ?.let { uiString -> uiStringInMetadata.mergeLocales(uiString) }
                ?: run {
                    _unqualifiedUIStrings.add(
                        UnqualifiedUIString(
                            filePath,
                            uiStringInMetadata,
                            "Key `${uiStringInMetadata.key}` is present in metadata but absent in Excel."
                        )
                    )
                    // With no Excel match, the metadata entry is kept whole, fields included, and
                    // also recorded as unqualified.
                    uiStringInMetadata
                }

            evaluatedUIStrings.add(matchingUIString)
        }

        // 7. Check if Excel has any key that is not in metadata. If yes then add it.
        uiStringsFromExcel.forEach { uiStringInExcel ->
            if (uiStringsFromMetadata.getUIString(uiStringInExcel.key) == null) {
                evaluatedUIStrings.add(uiStringInExcel)
            }
        }

        return evaluatedUIStrings
    }

    // Reads the excel sheet and returns the UIStrings
    private fun getUIStrings(
        sheet: Sheet,
        project: UIStringsProject,
        excelFile: Path,
    ): List<UIString> {
        val sheetRows = sheet.rowIterator().asSequence().toList()
        // The first row is the locale header. An empty sheet makes first() throw.
        val indexedLocale = getIndexedLocale(sheetRows.first(), project, excelFile)
        return sheetRows.drop(1).mapNotNull { row ->
            val cells = row.cellIterator().asSequence().toList().filter {
                it.cellType != CellType.BLANK
            }
            // The key is the first non-blank cell. If the key column is blank, the first locale
            // value becomes the key. A row with no non-blank cell is skipped.
            val key = cells.firstOrNull()?.stringCellValue ?: return@mapNotNull null

            UIString(
                key = key,
                substituteParameters = setOf(),
                locales = cells.drop(1).map { cellInRow ->
                    UIString.Locale(
                        indexedLocale[cellInRow.columnIndex]
                            ?: throw ExcelColumnIndexNotFoundException(
                                FileLocation(excelFile),
                                message = "Locale not found in Excel sheet for column: ${cellInRow.columnIndex}"
                            ),
                        cellInRow.stringCellValue
                    )
                }
            )
        }
    }

    private fun getIndexedLocale(row: Row, project: UIStringsProject, excelFile: Path): Map<Int, String> {
        val map: MutableMap<Int, String> = mutableMapOf()
        // The first header cell is the key column and is skipped even if blank. For the header
        // "key | en | fr" the map is {1: "en", 2: "fr"}.
        val rowCells = row.cellIterator().asSequence().drop(1).filter { it.cellType != CellType.BLANK }

        rowCells.forEach { cell ->
            if (!project.configuration.availableLocales.contains(cell.stringCellValue)) {
                // The first locale not in availableLocales stops the run, so no file is written
                // for this sheet.
                throw UnsupportedLocaleInExcel(
                    FileLocation(excelFile),
                    message = """Excel file contains an unsupported locale.
                           |Please add `${cell.stringCellValue}` to the configuration file to support it.
                        """.trimMargin()
                )
            }
            map[cell.columnIndex] = cell.stringCellValue
        }
        return map
    }

    private fun generateUIStringsFile(file: File, uiStringsFile: List<UIString>) {
        mapper.writeValue(file, uiStringsFile)
    }

    /**
     * Linear search; the first match wins.
     */
    private fun List<UIString>.getUIString(key: String) = find { it.key == key }
    private fun UIString.getLocale(locale: String) = locales.find { it.key == locale }
}
