/*
 * Validates the options of the typescript subcommand, then has RPCProjectGenerator write
 * TypeScript code for the RPC project and output location found in a shared context map. The
 * options are checked in a fixed order before any generation starts. A bad option stops the run
 * with an exception, so nothing is generated, and the success message prints only after
 * generateTypeScriptCode returns.
 */
package com.lormedex.eaglegen.cli.subcommands.rpcGen.generate

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.Context
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import com.github.ajalt.clikt.parameters.types.choice
import com.lormedex.eaglegen.ast.helpers.isKebabCase
import com.lormedex.eaglegen.cli.exception.InvalidTSProjectNameException
import com.lormedex.eaglegen.cli.exception.InvalidTSProjectScopeException
import com.lormedex.eaglegen.cli.exception.InvalidTSRepositoryForGithubException
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.rpcProject
import com.lormedex.eaglegen.cli.helpers.rpcProjectOutput
import com.lormedex.eaglegen.generator.RPCProjectGenerator

class TypeScript: CliktCommand(name = "typescript") {
    override fun help(context: Context): String = "Generates TypeScript interface and client code at ts-artifacts inside the provided output dir."
    private val projectScope : String by option("-s", "--project-scope", help = "Scope of the project for the generated TS package. It should be in kebab-case. Eg. acme-labs").required()
    /**
     * Clikt rejects any value other than GitHub, AWS or None. When the option is left out the
     * value is None, which needs no repository.
     */
    private val publish by option("-l", "--publish", help = "Publish generated package.").choice("GitHub", "AWS", "None").default("None")
    private val project : String by option("-p", "--project", help = "RPC root project name. It should be in kebab-case. Eg. playground-rpcs").required()
    private val repository: String? by option("-r", "--github-repo", help = "Github repo of the project used to publish to github packages. Eg: Acme/Orion")
    /**
     * The map is looked up on the Clikt context, or created empty and stored there.
     * rpcProjectOutput and rpcProject are read from it, so their values come from whatever an
     * enclosing command put into the same map.
     */
    private val context by findOrSetObject { mutableMapOf<String, Any>() }

    override fun run() {
        // The repository check runs before the kebab-case checks, so publishing to GitHub without
        // -r fails even when both names are valid. With AWS or None, a missing repository is
        // passed on to the generator as null.
        if (publish == "GitHub" && repository == null) throw InvalidTSRepositoryForGithubException("Repository is required when publishing to GitHub.")
        if (!projectScope.isKebabCase()) throw InvalidTSProjectScopeException("Project scope should be in kebab-case. Eg. @acme-labs")
        if (!project.isKebabCase()) throw InvalidTSProjectNameException("Project name should be in kebab-case. Eg. playground-rpcs")
        val rpcProjectGenerator = RPCProjectGenerator(context.rpcProjectOutput, context.rpcProject)
        rpcProjectGenerator.generateTypeScriptCode(projectScope, publish, project, repository)
        echo(MordantTheme.success("Typescript Artifacts Generated Successfully! \uD83C\uDF89\uFE0F\uD83C\uDF89\uFE0F"))
    }
}
