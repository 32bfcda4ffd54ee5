package com.lormedex.eagleGen.common

import java.io.BufferedWriter
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.bufferedWriter
import kotlin.io.path.createParentDirectories

/**
 * A helper function to recursively walk a directory and perform an action on each item, and helps
 * to close the stream.
 *
 * @param directory is the directory to recursively walk, replaces the .walk().forEach() functionality. A defined first
 * level directory is expected
 * @param action is what will be done on each item, the item is available is `it` to the action which has to
 * take place
 */
fun walkDirectoryAndExecute(directory: Path, action: (Path) -> Unit) {
    Files.walk(directory).use { pathStream ->
        pathStream.forEach(action)
    }
}

/**
 * Writes this [String] to the [Path] using a [BufferedWriter].
 */
fun Path.writeUsingBuffer(content: String) {
    createParentDirectories()

    this.bufferedWriter().use { out ->
        out.write(content)
    }
}
