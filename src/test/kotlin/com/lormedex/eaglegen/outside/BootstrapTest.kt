/*
 * Runs bootstrap and its subcommands in a fresh copy of the outside project. Each test checks what
 * reached the outside tools: the rpc-gen calls logged per output folder, the source list the WS
 * build wrote, and files the FE build left in node_modules. project is a field, so each test gets
 * a new temp folder and its logs start empty. options carries the GitHub repo, package names and
 * --ui-strings that most subcommands need, and the last test shows the failure when one is left
 * out.
 */
package com.lormedex.eaglegen.outside

import kotlin.io.path.exists
import kotlin.io.path.readLines
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

/**
 * bootstrap and its subcommands in the project's default layout (RPC, assets/ui-strings, WS, FE):
 * rpc-gen is the stand-in, WS is built with its own gradlew and FE with the real npm.
 */
class BootstrapTest {
    private val project = OutsideProject()
    private val dir = project.dir
    /**
     * These are full paths, written the way they appear inside the logged rpc-gen calls.
     */
    private val rpcs = "$dir/.temp/generated-rpcs"
    private val kt = "$dir/.temp/kt-artifacts"
    /**
     * --ui-strings turns on the UI strings generator, whose Kotlin output is uiStringsKt.
     */
    private val options = arrayOf("--github-repo", "Acme/Demo", "--package-name", "com.acme.demo", "--fe-package-name", "demo", "--ui-strings")
    /**
     * This is the generated UI strings class, as a path relative to the Kotlin artifacts folder,
     * the form the WS build lists it in.
     */
    private val uiStringsKt = "./com/acme/demo/strings/GreetingUIStrings.kt"

    /**
     * A nonzero exit code fails the test, with the command's output as the message.
     */
    private fun bootstrap(vararg args: String) =
        project.eagleGen("bootstrap", *args).let { (code, output) -> assertEquals(0, code, output) }

    /**
     * The WS build writes the sources it compiled to this file, one relative path per line.
     */
    private fun wsBuildSources() = dir.resolve("WS/build/kt-artifacts-sources.txt").readLines()

    /**
     * The built index.js of the generated RPC package in FE's node_modules shows that npm built
     * and linked it.
     */
    private fun fePackageBuilt() = dir.resolve("FE/node_modules/@demo/demo-rpcs/dist/index.js").exists()

    @Test
    fun `bootstrap with rpc-gen generates Kotlin, builds WS, generates and builds FE, then Postman`() {
        // With rpc-gen, five Kotlin generators write into kt-artifacts in this order. Each gets -f
        // and the definitions folder, and three also get the package or repo.
        bootstrap(*options)
        assertEquals(
            listOf(
                "pgrpc-server-gen -f -d '$rpcs' -o '$kt' -g 'com.acme.demo'",
                "kotlin-interface -f -d '$rpcs' -o '$kt' -g 'com.acme.demo' -r 'Acme/Demo'",
                "kotlin-jvm-client -f -d '$rpcs' -o '$kt'",
                "kotlin-mocks -f -d '$rpcs' -o '$kt'",
                "kotlin-service-boilerplate -f -d '$rpcs' -o '$kt'",
            ),
            project.rpcGenCalls("WS/kt-artifacts"),
        )
        // The WS build compiled only the UI strings class and saw the rpc-gen log next to it.
        assertEquals(listOf(uiStringsKt, "./rpc-gen.log"), wsBuildSources())
        assertEquals(
            listOf("ts-client -f -d '$rpcs' -o '$dir/.temp/ts-artifacts/' -r 'Acme/Demo' -p 'demo-rpcs' -l 'GitHub' -s 'demo'"),
            project.rpcGenCalls("FE/packages/ts-artifacts"),
        )
        assertTrue(fePackageBuilt())
        // The UI strings also yield a translation package installed in FE, with a French
        // greeting.json.
        assertTrue(dir.resolve("FE/node_modules/@playground/fe-translation-artifacts/locales/fr/greeting.json").exists())
        assertEquals(listOf("postman-gen -f -d '$rpcs' -o '$dir/.temp/postman-collections'"), project.rpcGenCalls(".temp/postman-collections"))
    }

    @Test
    fun `bootstrap with --use-eagle-rpc-gen generates Kotlin and TypeScript in-process, calling rpc-gen for pgrpc and Postman`() {
        // --use-eagle-rpc-gen generates the Kotlin and TypeScript clients in-process. Only
        // pgrpc-gen (twice), pgrpc-server-gen and postman-gen reach rpc-gen, each with
        // --disable-validation.
        bootstrap(*options, "--use-eagle-rpc-gen")
        val pgrpcGen = "pgrpc-gen --disable-validation -f -d '$rpcs'"
        assertEquals(listOf(pgrpcGen, pgrpcGen), project.rpcGenCalls(".temp/generated-rpcs"))
        assertEquals(listOf("pgrpc-server-gen --disable-validation -f -d '$rpcs' -o '$kt' -g 'com.acme.demo'"), project.rpcGenCalls("WS/kt-artifacts"))
        // A source path containing SayHello shows that WS compiled the in-process Kotlin output.
        // The list is printed if the check fails.
        assertTrue(wsBuildSources().any { "SayHello" in it }, "${wsBuildSources()}")
        // ts-client is never called, yet the FE package below is still built from the in-process
        // TypeScript.
        assertEquals(listOf(), project.rpcGenCalls("FE/packages/ts-artifacts"))
        assertTrue(fePackageBuilt())
        assertEquals(
            listOf("postman-gen --disable-validation -f -d '$rpcs' -o '$dir/.temp/postman-collections'"),
            project.rpcGenCalls(".temp/postman-collections"),
        )
    }

    @Test
    fun `generate-eagle-code writes the FE and Kotlin artifacts of the chosen generators`() {
        // Only --ui-strings is given, so just that generator runs, and both its FE and Kotlin
        // artifacts land in .temp.
        bootstrap("--ui-strings", "generate-eagle-code")
        assertTrue(dir.resolve(".temp/fe-translation-artifacts/package.json").exists())
        assertTrue(dir.resolve(".temp/kt-artifacts").resolve(uiStringsKt).exists())
    }

    @Test
    fun `generate-kt-artifacts generates the Kotlin side only and builds WS with it`() {
        bootstrap(*options, "generate-kt-artifacts")
        // The Kotlin-only path never creates the FE translation folder, while WS still builds with
        // the UI strings class.
        assertFalse(dir.resolve(".temp/fe-translation-artifacts").exists())
        assertEquals(listOf(uiStringsKt, "./rpc-gen.log"), wsBuildSources())
    }

    @Test
    fun `generate-ts-artifacts generates the TypeScript side only and builds FE with it`() {
        bootstrap(*options, "generate-ts-artifacts")
        // The TypeScript-only path never creates .temp/kt-artifacts. Here the translation package
        // goes straight to FE/packages rather than .temp.
        assertFalse(dir.resolve(".temp/kt-artifacts").exists())
        assertTrue(fePackageBuilt())
        assertTrue(dir.resolve("FE/packages/fe-translation-artifacts/package.json").exists())
    }

    @Test
    fun `rpc-gen runs the chosen generators, or rpc-gen itself with the given arguments`() {
        // Bootstrap-level --project, --dart-token and --dart-username feed the chosen generators.
        // dart-client gets -p, -t and -u; swift-client gets -p plus the group and repo from
        // options. Both write to .temp.
        bootstrap(*options, "--project", "P", "--dart-token", "T", "--dart-username", "U", "rpc-gen", "--postman", "--dart-client", "--swift-client")
        assertEquals(listOf("postman-gen -f -d '$rpcs' -o '$dir/.temp/postman-collections'"), project.rpcGenCalls(".temp/postman-collections"))
        assertEquals(
            listOf(
                "dart-client -f -d '$rpcs' -o '$dir/.temp' -p 'P' -t 'T' -u 'U'",
                "swift-client -f -d '$rpcs' -o '$dir/.temp' -g 'com.acme.demo' -r 'Acme/Demo' -p 'P'",
            ),
            project.rpcGenCalls(".temp"),
        )
        // A free-form argument string is handed to rpc-gen as its own command line, and the logged
        // call shows each path quoted.
        bootstrap("rpc-gen", "kotlin-mocks -f -d $dir/RPC -o $dir/mocks")
        assertEquals(listOf("kotlin-mocks -f -d '$dir/RPC' -o '$dir/mocks'"), project.rpcGenCalls("mocks"))
    }

    @Test
    fun `a missing required option ends the job with its name and 'option was not set'`() {
        // --github-repo is left out, so generate-kt-artifacts exits nonzero before any generator
        // writes to .temp/kt-artifacts.
        val (code, output) = project.eagleGen("bootstrap", "--package-name", "com.acme.demo", "generate-kt-artifacts")
        assertNotEquals(0, code)
        assertContains(output, "GitHub repo option was not set")
        assertEquals(listOf(), project.rpcGenCalls(".temp/kt-artifacts"))
        // Subcommand options are checked the same way: --dart-client without --dart-token fails.
        assertContains(project.eagleGen("bootstrap", "rpc-gen", "--dart-client").second, "Dart token option was not set")
    }
}
