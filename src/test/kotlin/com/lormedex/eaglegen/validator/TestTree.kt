package com.lormedex.eaglegen.validator

import java.nio.file.Path
import kotlin.io.path.createParentDirectories
import kotlin.io.path.createTempDirectory
import kotlin.io.path.writeText

/** Writes every "== relative/path" header of [spec] and the lines below it into a new temp dir. */
internal fun writeTree(spec: String): Path {
    val root = createTempDirectory("validator")
    spec.trimIndent().split(Regex("^== ", RegexOption.MULTILINE)).filter { it.isNotBlank() }.forEach {
        root.resolve(it.substringBefore('\n').trim()).createParentDirectories().writeText(it.substringAfter('\n'))
    }
    return root
}
