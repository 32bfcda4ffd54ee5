/*
 * Runs rpc-gen -d RPC generate -o O with each target and checks the rpc-gen.log files: which tool
 * ran, with which quoted options, in which folder. Generators log into their output folder, but
 * pgrpc-gen logs into the definitions folder itself. That is why the two logs are read separately.
 */
package com.lormedex.eaglegen.outside

import kotlin.io.path.createDirectories
import kotlin.io.path.readLines
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertEquals

/** rpc-gen -d D generate -o O (dart | postman | swift | pg-rpc) hand their options to rpc-gen. */
class RPCGenGenerateTest {
    private val project = OutsideProject()
    private val rpc = "${project.dir}/RPC"
    private val out = project.dir.resolve("O").createDirectories()

    /**
     * A nonzero exit code fails the test, with the command's output as the message.
     */
    private fun generate(vararg args: String) =
        project.eagleGen("rpc-gen", "-d", rpc, "generate", "-o", "$out", *args).let { (code, output) -> assertEquals(0, code, output) }

    @Test
    fun `dart passes token, username and project with the definitions folder`() {
        generate("dart", "-t", "T", "-u", "U", "-p", "P")
        // The log is read whole here, because the indented found lines listing each definition
        // file would be dropped by rpcGenCalls.
        assertEquals(
            listOf("dart-client -f -d '$rpc' -o '$out' -p 'P' -t 'T' -u 'U'", "  found greeting/package.yml", "  found greeting/say-hello-rpc.yml"),
            out.resolve("rpc-gen.log").readLines(),
        )
    }

    @Test
    fun `postman runs pgrpc-gen first unless skipped and writes under postman-collections`() {
        val script = project.dir.resolve("post-response.js").apply { writeText("pm.environment.set('SLT', 1)") }
        generate("postman", "-s", "$script", "-p", "P")
        // The second run skips pgrpc-gen, so RPC's log holds one pgrpc-gen call across both runs.
        generate("postman", "--skip-pgrpc-gen")
        assertEquals(listOf("pgrpc-gen -f -d '$rpc'"), project.rpcGenCalls("RPC"))
        assertEquals(
            listOf(
                "postman-gen -f -d '$rpc' -o '$out/postman-collections' -p 'P' -s '$script'",
                "postman-gen -f -d '$rpc' -o '$out/postman-collections'",
            ),
            project.rpcGenCalls("O/postman-collections"),
        )
    }

    @Test
    fun `swift passes group, repository and project`() {
        generate("swift", "-g", "com.acme", "-r", "Acme/Demo", "-p", "P")
        assertEquals(listOf("swift-client -f -d '$rpc' -o '$out' -g 'com.acme' -r 'Acme/Demo' -p 'P'"), project.rpcGenCalls("O"))
    }

    @Test
    fun `pg-rpc generates RPCs in place, then the server code unless skipped`() {
        // Both runs call pgrpc-gen in RPC, but only the first, without --skip-server, writes
        // server code into O.
        generate("pg-rpc", "-g", "com.acme")
        generate("pg-rpc", "-g", "com.acme", "--skip-server")
        assertEquals(listOf("pgrpc-gen -f -d '$rpc'", "pgrpc-gen -f -d '$rpc'"), project.rpcGenCalls("RPC"))
        assertEquals(listOf("pgrpc-server-gen -f -d '$rpc' -o '$out' -g 'com.acme'"), project.rpcGenCalls("O"))
    }
}
