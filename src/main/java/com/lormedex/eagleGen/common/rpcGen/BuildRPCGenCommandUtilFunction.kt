/*
 * Builds the command line for the RPC generator binary as one string. The binary path comes first,
 * then the subcommand, then one flag for each argument that is set. Each value is wrapped in
 * single quotes, so a value with spaces or quotes reaches the binary as one argument.
 */
package com.lormedex.eagleGen.common.rpcGen

@Suppress("LongParameterList")
fun buildRPCGenCommand(
    subcommand: String,
    forceOverwrite: Boolean = true,
    rpcGenPath: String,
    directory: String,
    outputPath: String? = null,
    packageName: String? = null,
    githubRepo: String? = null,
    project: String? = null,
    publish: String? = null,
    projectScope: String? = null,
    dartToken: String? = null,
    dartUserName: String? = null,
    postmanPostResponseScript: String? = null,
    pgrpcDisableValidation: Boolean = false
): String {
    val command = mutableListOf("${shellQuote(rpcGenPath)} $subcommand")

    // forceOverwrite defaults to true, so -f is added unless the caller passes false.
    if (forceOverwrite) command.add("-f")
    command.add("-d ${shellQuote(directory)}")
    if (outputPath != null) command.add("-o ${shellQuote(outputPath)}")
    if (packageName != null) command.add("-g ${shellQuote(packageName)}")
    if (githubRepo != null) command.add("-r ${shellQuote(githubRepo)}")
    if (project != null) command.add("-p ${shellQuote(project)}")
    if (publish != null) command.add("-l ${shellQuote(publish)}")
    if (projectScope != null) command.add("-s ${shellQuote(projectScope)}")
    if (dartToken != null) command.add("-t ${shellQuote(dartToken)}")
    if (dartUserName != null) command.add("-u ${shellQuote(dartUserName)}")
    if (postmanPostResponseScript != null) command.add("-s ${shellQuote(postmanPostResponseScript)}")
    if (pgrpcDisableValidation) command.add("--disable-validation")

    return command.joinToString(" ").trim()
}

/**
 * A quote inside the value closes the quoted text, adds an escaped quote and opens a new quoted
 * part, so it's becomes 'it'\''s'.
 */
private fun shellQuote(value: String): String =
    "'" + value.replace("'", "'\\''") + "'"
