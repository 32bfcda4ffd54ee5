package com.lormedex.eaglegen.parser

import com.fasterxml.jackson.module.kotlin.readValue
import com.lormedex.eaglegen.ast.CRUDProject
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.crud.CRUD
import com.lormedex.eaglegen.parser.crud.exception.IllegalFileException
import com.lormedex.eaglegen.parser.exception.FileNotFoundException
import com.lormedex.eaglegen.parser.helpers.getListOfFilesInDirectory
import com.lormedex.eaglegen.parser.jackson.executeWithJacksonExceptionHandler
import java.io.File
import java.io.FileReader
import java.nio.file.Path

/**
 * Parser module to parse project from metadata file(s).
 */
class CRUDParser(private val inputDirectory: Path) {
	/**
	 * Parses the configuration and the module directories found in [inputDirectory].
	 */

	fun execute(): CRUDProject {
		val files = getListOfFilesInDirectory(inputDirectory)
		// A missing configuration file stops parsing before any module is read.
		val configurationFile = files.firstOrNull { it.name == "configuration.yml" }
			?: throw FileNotFoundException(
				FileLocation(inputDirectory),
				"Configuration not found."
			)
		val configuration = executeWithJacksonExceptionHandler { BaseParser.mapper.readValue<CRUDProject.Configuration>(configurationFile) }

		// Only directories become modules; loose files such as the configuration file are skipped.
		val directories = files.filter { it.isDirectory }

		return parseEagleProject(directories, configuration)
	}

	/**
	 * Parse Eagle Project from the folders contained in [modules].
	 *
	 * @param modules - list of Folders containing files. will be converted into Eagle Project.
	 */
	private fun parseEagleProject(modules: List<File>, configuration: CRUDProject.Configuration): CRUDProject {
		// An input with a configuration file but no module directories is rejected.
		if (modules.isEmpty()) {
			throw FileNotFoundException(
				FileLocation(inputDirectory),
				"No modules found in the given folder"
			)
		}
		return CRUDProject(
			configuration = configuration,
			modules = modules.map { parseEagleModule(it) }
		)
	}

	/**
	 * Parse a module from the files contained in [file], in sorted order.
	 *
	 * @param file - module directory whose files are parsed.
	 */
	private fun parseEagleModule(file: File): CRUDProject.Module {
		// listFiles returns null when the path is not a readable directory.
		val files = file.listFiles()
			?: throw IllegalStateException("$file cannot be invalid.")
		if (files.isEmpty()) {
			throw FileNotFoundException(
				FileLocation(file.toPath()),
				"Module does not contain any files"
			)
		}

		return CRUDProject.Module(
			path = file,
			crudFiles = files.sorted().map(::parseYMLFile)
		)
	}

	/**
	 * Parse the [file] into its CRUD metadata.
	 *
	 */
	private fun parseYMLFile(file: File): CRUDProject.Module.CRUDMetadata {
		// Modules must be flat, so any subdirectory fails the whole parse.
		if (file.isDirectory) {
			throw IllegalFileException(
				FileLocation(file.toPath()),
				"Nested directory found in given CRUD Project Directory."
			)
		}
		return CRUDProject.Module.CRUDMetadata(
			filePath = file.toPath(),
			crud = FileReader(file).use { executeWithJacksonExceptionHandler { BaseParser.mapper.readValue<CRUD>(file) } }
		)
	}
}
