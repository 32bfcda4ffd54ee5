/*
 * Base for commands that take a required output directory via -o or --output, with overridable
 * option help, and show command help fixed by the subclass.
 */
package com.lormedex.eaglegen.cli.base

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import com.github.ajalt.clikt.parameters.types.path
import java.nio.file.Path

abstract class CliktCommandWithOutputDirectory(
	val commandHelpMessage: String,
	val outputDirectoryMessage: String = "Output directory to write generated code to",
	): CliktCommand() {

		/**
		 * The directory need not exist yet, but a path naming an existing file is rejected.
		 */
		internal val outputDirectory: Path by option(
			"-o",
			"--output",
			help = outputDirectoryMessage,
		)
			.path(
				mustExist = false,
				canBeFile = false,
				canBeDir = true,
				mustBeWritable = false,
				mustBeReadable = false,
			)
			.required()

		override fun help(context: Context): String {
			return commandHelpMessage
		}

	}
