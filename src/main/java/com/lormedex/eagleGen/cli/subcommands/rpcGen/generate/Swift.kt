/*
 * Runs the external RPC generator once to produce Swift client code from an RPC project. Clikt
 * parses the options and resolves the shared context map. Then run builds a single swift-client
 * call from them and prints a success message after runCommand returns.
 */
package com.lormedex.eaglegen.cli.subcommands.rpcGen.generate

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import com.lormedex.eagleGen.common.rpcGen.RPCGen
import com.lormedex.eagleGen.common.rpcGen.buildRPCGenCommand
import com.lormedex.eagleGen.common.runCommand
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.rpcProjectInputDirectory
import com.lormedex.eaglegen.cli.helpers.rpcProjectOutput

class Swift : CliktCommand() {
    private val project by option("-p", "--project", help = "RPC root project name.")
    /**
     * Clikt rejects the call before run if -g or -r is missing; the group is passed on as the
     * generator's package name.
     */
    private val group: String by option("-g", "--group", help = "RPC Package group to use for generated files. Eg: com.example.test").required()
    private val githubRepo: String by option("-r", "--github-repo", help = "Github repo of the project used to publish to github packages. Eg: Example/Project").required()
    /**
     * Reuses a map already stored by an ancestor command, or stores an empty one; the input and
     * output directories come from it.
     */
    private val context by findOrSetObject<MutableMap<String, Any?>> { mutableMapOf() }
    override fun help(context: Context): String = "Generates swift code."

    override fun run() {
        // Unlike the Postman command, no pgrpc step runs first, and output goes straight to the
        // context's output directory instead of a subfolder.
        runCommand(
            buildRPCGenCommand(
                subcommand = "swift-client",
                rpcGenPath = RPCGen.getRPCGenPath(),
                directory = context.rpcProjectInputDirectory.toString(),
                packageName = group,
                outputPath = context.rpcProjectOutput.toString(),
                project = project,
                githubRepo = githubRepo,
            )
        )
        echo(MordantTheme.success("Swift Code Generated Successfully! \uD83C\uDF89\uFE0F\uD83C\uDF89\uFE0F"))
    }
}
