/*
 * Gives subclasses a file path that must be set before it is read and can be set only once.
 * Breaking either rule throws IllegalStateException.
 */
package com.lormedex.eaglegen.ast.rpcGen

import java.nio.file.Path

abstract class FilePathHandler {
    /**
     * A separate flag records the assignment, so any second set throws.
     */
    private var filePathIsSet = false
    private var _filePath: Path? = null
    var filePath: Path
        get() = _filePath ?: throw IllegalStateException("File path has not been defined.")
        set(value) {
            if (! filePathIsSet) {
                _filePath = value
                filePathIsSet = true
            } else {
                throw IllegalStateException("File path has already been set to : $filePath")
            }
        }
}
