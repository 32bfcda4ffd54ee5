/*
 * Defines a subcommand that validates UI strings metadata and prints the missing-localization
 * report only when --report-missing-localizations is set. The validator comes from the shared
 * context map through the uiStringsValidator helper, and the run body is wrapped in
 * executeWithExceptionHandling.
 */
package com.lormedex.eaglegen.cli.subcommands.uiStrings

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.flag
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.executeWithExceptionHandling
import com.lormedex.eaglegen.cli.helpers.uiStringsValidator
import com.lormedex.eaglegen.validator.UIStringsValidator
import java.nio.file.Path

class Validate : CliktCommand() {
  // Shared object map, taken from this or an ancestor context, or created on this one.
  private val context: MutableMap<String, Any> by findOrSetObject { mutableMapOf<String, Any>() }

  override fun help(context: Context): String = "Validate UI Strings metadata and report any errors."

  override fun run() = executeWithExceptionHandling {
    if (reportMissingLocalizations) {
      showMissingLocalizations(context.uiStringsValidator)
    }
  }

  private val reportMissingLocalizations by option(
    "--report-missing-localizations",
    help = "Report keys for which there is no localization value for a given language",
  ).flag()

  private fun showMissingLocalizations(validator: UIStringsValidator) {
    echo(MordantTheme.bold("\nMissing Localizations report:"))
    // groupBy keeps keys in first-seen order. For example, entries (fr, a.json, k1), (de, b.json,
    // k2), (fr, a.json, k3) print fr with a.json listing k1 and k3, then de with b.json listing
    // k2. An empty list prints only the heading.
    validator.missingLocalizations
      .groupBy { it.locale }
      .forEach { (locale, missingLocalizationOfSameLocale) ->
        echo("The following keys are missing localizations for locale: \"$locale\"")
        missingLocalizationOfSameLocale.groupBy { it.filePath }
          .forEach { (filePath, listOfKeys) ->
            echo("\tFile path: file://$filePath")
            listOfKeys.forEach {
              echo("\t\t > ${it.key}")
            }
          }
      }
  }
}
