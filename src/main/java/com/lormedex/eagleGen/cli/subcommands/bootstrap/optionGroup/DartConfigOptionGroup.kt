/*
 * Gathers the Dart token and GitHub username options into one ProjectConfig.DartConfig.
 */
package com.lormedex.eaglegen.cli.subcommands.bootstrap.optionGroup

import com.github.ajalt.clikt.parameters.groups.OptionGroup
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eaglegen.bootstrap.ProjectConfig

class DartConfigOptionGroup : OptionGroup("Dart Configuration:") {

    private val token by option(
        "--dart-token",
        help = "The user's personal access token to fetch URL of the dependencies in the generated code.")

    private val userName by option(
        "--dart-username",
        help = "The user's GitHub username to fetch URL of the dependencies in the generated code.")

    /**
     * Neither option has a default, so either value is null when its flag is omitted; lazy delays
     * reading them until after parsing.
     */
    val dartConfig by lazy {
        ProjectConfig.DartConfig(token, userName)
    }
}
