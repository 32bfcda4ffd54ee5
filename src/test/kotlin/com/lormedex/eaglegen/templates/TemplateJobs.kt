package com.lormedex.eaglegen.templates

import com.lormedex.eaglegen.runEagleGen
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlin.test.assertEquals

/**
 * Runs the command tree in Main.kt in a child JVM (so an error exit cannot end the test JVM) and
 * returns its output; a non-zero exit fails the test with that output.
 */
fun eagleGen(vararg args: String): String {
    val (code, output) = runEagleGen(args)
    assertEquals(0, code, output)
    return output
}

fun Path.write(vararg files: Pair<String, String>): Path = apply {
    files.forEach { (name, text) -> resolve(name).apply { parent.createDirectories() }.writeText(text.trimIndent() + "\n") }
}

fun Path.text(name: String): String = resolve(name).readText()

/** The auth module that any project with CLIENT_TO_SERVER RPCs needs beside it. */
val authModule = arrayOf(
    "auth/package.yml" to "name: auth\npackageName: com.acme.rpc.auth",
    "auth/user-identity-type.yml" to """
        name: UserIdentity
        attributes:
        - {name: id, type: UUID}
        - {name: privileges, type: List, elementType: String}
    """,
    "auth/web-token-type.yml" to """
        name: WebToken
        attributes:
        - {name: wt, type: String}
        - {name: expiresAt, type: Timestamp}
    """,
    "auth/validate-slt-rpc.yml" to """
        name: ValidateSLT
        requiresAuthentication: SERVER_TO_SERVER
        request: [{name: slt, type: String}]
        response: [{name: userIdentity, type: UserIdentity}, {name: slt, type: String, optional: true}]
        errors: [{code: INVALID_SLT}, {code: INVALID_LLT}, {code: USER_DISABLED}]
    """,
    "auth/validate-wt-rpc.yml" to """
        name: ValidateWT
        requiresAuthentication: SERVER_TO_SERVER
        request: [{name: wt, type: String}]
        response: [{name: userIdentity, type: UserIdentity}, {name: wt, type: WebToken, optional: true}]
        errors: [{code: INVALID_WT}, {code: USER_DISABLED}]
    """,
)

/**
 * Puts the auth module beside a job's generated RPC modules and generates from them, as bootstrap
 * does: `rpc-gen -d [generatedRPCs] generate -o [output] <platform…>`. Returns [output].
 */
fun generateFromRPCs(generatedRPCs: Path, output: Path, vararg platform: String): Path {
    generatedRPCs.write(*authModule)
    eagleGen("rpc-gen", "-d", "$generatedRPCs", "generate", "-o", "$output", *platform)
    return output
}

/** Puts the auth module beside generated RPC modules and runs `rpc-gen -d … validate` on them. */
fun validateRPCs(generatedRPCs: Path): String {
    generatedRPCs.write(*authModule)
    return eagleGen("rpc-gen", "-d", generatedRPCs.toString(), "validate")
}
