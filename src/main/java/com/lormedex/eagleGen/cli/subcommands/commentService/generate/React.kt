/*
 * Defines the "react" Clikt command, which checks three TypeScript package names and passes them,
 * with "comment-service" and "REACT_FE", to the CommentServiceGenerator held in the shared context
 * map. The RPC package name is required, and the other two have defaults. Each name is checked
 * before generation starts, so the first badly formed name throws InvalidTSPackageNameException
 * and execute is never called.
 */
package com.lormedex.eaglegen.cli.subcommands.commentService.generate

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.findOrSetObject
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.option
import com.github.ajalt.clikt.parameters.options.required
import com.lormedex.eaglegen.ast.helpers.isTsPackageCase
import com.lormedex.eaglegen.cli.exception.InvalidTSPackageNameException
import com.lormedex.eaglegen.cli.helpers.MordantTheme
import com.lormedex.eaglegen.cli.helpers.commentServiceGenerator

/**
 * Provides functionality to generate React components.
 * @property reactPackageName represents name of the generated React package.
 * @property tsRPCPackageName represents name of the typescript RPC package, given with --ts-rpc-package-name.
 * @property tsFileServicePackageName represents name of the file-service typescript package.
 */
class React : CliktCommand("react") {
    private val tsRPCPackageName by option(
        "--ts-rpc-package-name", help = "Package name to be used in the ts-generated RPCs. Ex: @example-org/playground-rpcs"
    ).required()

    private val reactPackageName by option(
        "--react-package-name", help = "Override the name of the generated React package for comment-service. Ex: @eagle-gen/comment-serice"
    ).default("@eagle-gen/comment-service")

    private val tsFileServicePackageName by option(
        "--ts-file-service-package-name", help = "Override the name of the generated File-Service typescript package. Ex: @eagle-gen/file-service"
    ).default("@eagle-gen/file-service")

    /**
     * This is the same shared map that Generate uses, so the generator must have been stored there
     * before run reaches execute.
     */
    private val context by findOrSetObject { mutableMapOf<String, Any>() }

    override fun run() {
        echo(MordantTheme.mute("Generating React package for comment-service..."))
        // Default values go through the same check, so any changed default must still satisfy
        // isTsPackageCase.
        validateTSPackageName(tsRPCPackageName)
        validateTSPackageName(reactPackageName)
        validateTSPackageName(tsFileServicePackageName)
        // The arguments are passed by position: RPC package, then React package, then file-service
        // package. Swapping them would not be caught here.
        context.commentServiceGenerator.execute(
            "comment-service", "REACT_FE",
            tsRPCPackageName, reactPackageName, tsFileServicePackageName
        )
        echo(MordantTheme.success("React files generated successfully! 🎉🎉"))
    }

    private fun validateTSPackageName(tsPackageName: String) {
        if (! tsPackageName.isTsPackageCase()) {
            throw InvalidTSPackageNameException(
                """
                    |Provided typescript package name does not adhere to the proper format.
                    |It should be of the form: "@example-org/playground-rpcs".
                    """
            )
        }
    }
}
