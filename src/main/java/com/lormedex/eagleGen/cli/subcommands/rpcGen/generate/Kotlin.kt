/*
 * Defines a command-line subcommand that generates Kotlin artifacts for an RPC project. Clikt
 * parses the required project name and group and several on-by-default toggles. Then run builds an
 * RPCProjectGenerator from values read off a map shared through the Clikt context and hands the
 * toggles and names to generateKotlin. The success line is printed only after that call returns.
 */
package com.lormedex.eaglegen.cli.subcommands.rpcGen.generate

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.flag
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.rpcProject
import com.lormedex.eaglegen.cli.helpers.rpcProjectOutput
import com.lormedex.eaglegen.generator.RPCProjectGenerator

class Kotlin : CliktCommand() {
    /**
     * Because the option is required, Clikt rejects the invocation before run if -p/--project is
     * missing.
     */
    private val projectName by option(
            "-p",
            "--project",
            help = "RPC root project name."
    ).required()

    private val group by option(
            "-g",
            "--group",
            help = "RPC Package group to use for generated files. Eg: com.surya.test"
    ).required()

    private val githubRepo by option(
            "-r",
            "--github-repo",
            help = "GitHub repo of the project used to publish to GitHub packages. Eg: Surya/Leo"
    )

    /**
     * Each toggle is true unless its --skip-* form is given, so with no flags every toggle that
     * run forwards is on.
     */
    private val generateInterface by option("--interface", help = "Generate kotlin-interface code.").flag("--skip-interface", default = true)
    private val generateKotlinJvmClient by option("--jvm-client", help = "Generate kotlin JVM client code.").flag("--skip-jvm-client", default = true)
    private val generateMocks by option("--mocks", help = "Generate kotlin mocks code.").flag("--skip-mocks", default = true)
    private val generateServiceBoilerplate by option("--service-boilerplate", help = "Generate kotlin service boilerplate code.").flag("--skip-service-boilerplate", default = true)
    private val generateAndroidClient by option("--android-client", help = "Generate kotlin android client code.").flag("--skip-android-client", default = true)

    // Shared map stored in the Clikt context, created on first access.
    private val context by findOrSetObject { mutableMapOf<String, Any>() }

    override fun help(context: Context): String = "Generates Kotlin artifacts: Interface, JVM Client, Mocks, Service boilerplate in kt-artifacts inside the provided output dir."

    override fun run() {
        // The generator's output location and project come from the shared context map, so
        // whatever those helpers read must be resolvable when run starts.
        val rpcProjectGenerator = RPCProjectGenerator(
                context.rpcProjectOutput,
                context.rpcProject
        )

        // The booleans are positional in the order android client, service boilerplate, JVM
        // client, mocks, so swapping two would silently toggle the wrong artifact.
        rpcProjectGenerator.generateKotlin(
                generateAndroidClient, generateServiceBoilerplate, generateKotlinJvmClient, generateMocks, projectName, group
        )

        echo(
                MordantTheme.success("KT Artifacts Generated Successfully! 🎉️🎉️")
        )
    }
}
