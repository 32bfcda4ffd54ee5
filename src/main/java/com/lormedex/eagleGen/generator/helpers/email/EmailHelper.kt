/*
 * Gives a path's parent as text, empty when it has none.
 */
package com.lormedex.eaglegen.generator.helpers.email

import java.nio.file.Paths

object EmailHelper {

    fun getParentPath(path: String): String? =
        Paths.get(path).parent?.toString() ?: ""
}
