/*
 * Runs the external RPC generator to build Postman collections from an RPC project, optionally
 * regenerating RPCs from pgrpc definition files first. Clikt resolves the options and the shared
 * context map; run then makes up to two generator calls in sequence, both against the context's
 * input directory, and prints themed status messages around each.
 */
package com.lormedex.eaglegen.cli.subcommands.rpcGen.generate

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.flag
import com.github.ajalt.clikt.parameters.options.option
import com.lormedex.eagleGen.common.rpcGen.RPCGen
import com.lormedex.eagleGen.common.rpcGen.buildRPCGenCommand
import com.lormedex.eagleGen.common.runCommand
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.rpcProjectInputDirectory
import com.lormedex.eaglegen.cli.helpers.rpcProjectOutput
import com.lormedex.eaglegen.cli.helpers.inputFile
import java.nio.file.Paths

class Postman : CliktCommand() {
    private val postResponseScript by option("-s", "--post-response-script", help = "Path to JavaScript file which contains the post-response script. If no path is given, a default script is generated which sets the SLT, LLT and WT received from response as environment variables.").inputFile()
    /**
     * Defaults to true, so the pgrpc step runs unless --skip-pgrpc-gen is given.
     */
    private val generatePGRPC: Boolean by option("--pgrpc-gen", help = "Generates rpc from pgrpc.").flag("--skip-pgrpc-gen", default = true)
    private val project by option("-p", "--project", help = "RPC root project name.")
    /**
     * Reuses a map already stored by an ancestor command, or stores a new empty one, so every
     * command in the tree shares it; the input and output directories are read from it.
     */
    private val context by findOrSetObject<MutableMap<String, Any?>> { mutableMapOf() }
    override fun help(context: Context): String = "Generates Postman collections at postman-collections inside the provided output dir."

    override fun run() {
        // This step runs before postman-gen, against the same input directory that the Postman
        // step reads.
        if (generatePGRPC) {
            echo(MordantTheme.info("Generating rpc from pgrpc definition files..."))
            runCommand(
                buildRPCGenCommand("pgrpc-gen", rpcGenPath = RPCGen.getRPCGenPath(), directory = context.rpcProjectInputDirectory.toString())
            )
            echo(MordantTheme.success("RPCs Generated Successfully! \uD83C\uDF89\uFE0F\uD83C\uDF89\uFE0F"))
        }
        // Appends a fixed subfolder to the context output; for example, /out becomes
        // /out/postman-collections.
        val outputPath = Paths.get(context.rpcProjectOutput.toString(), "postman-collections").toString()
        echo(MordantTheme.info("Generating postman collections at output directory $outputPath ..."))
        // Both project and the script path are optional, so either may be passed here as null.
        runCommand(
            buildRPCGenCommand("postman-gen",
                rpcGenPath = RPCGen.getRPCGenPath(),
                directory = context.rpcProjectInputDirectory.toString(),
                outputPath = outputPath,
                project = project,
                postmanPostResponseScript = postResponseScript?.toString()
            )
        )
        echo(MordantTheme.success("Postman Collections Generated Successfully! \uD83C\uDF89\uFE0F\uD83C\uDF89\uFE0F"))
    }
}
