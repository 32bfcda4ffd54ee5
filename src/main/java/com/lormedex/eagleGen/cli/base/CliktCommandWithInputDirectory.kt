/*
 * Base for commands that take a required input directory via -i or --input and show help text
 * fixed by the subclass.
 */
package com.lormedex.eaglegen.cli.base

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import com.github.ajalt.clikt.parameters.types.path
import java.nio.file.Path

abstract class CliktCommandWithInputDirectory(val helpMessage: String): CliktCommand() {

	/**
	 * Parsing rejects a path that is absent, unreadable or a plain file.
	 */
	internal val inputDirectory: Path by option(
		"-i",
		"--input",
		help = "Input directory containing eagle metadata files",
	)
		.path(
			mustExist = true,
			canBeFile = false,
			canBeDir = true,
			mustBeWritable = false,
			mustBeReadable = true,
		)
		.required()

	override fun help(context: Context): String {
		return helpMessage
	}

}
