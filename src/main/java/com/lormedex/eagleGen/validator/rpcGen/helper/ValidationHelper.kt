/*
 * Holds separator constants and a duplicate finder, which counts how often each element occurs by
 * equality.
 */
package com.lormedex.eaglegen.validator.rpcGen.helper

object ValidationHelper {

    const val PACKAGE_NAME_SEPARATOR = '.'
    const val IMPORTS_SEPARATOR = "/"

    /**
     * For [a, b, a, a] this returns [a]; an empty or all-distinct list returns null.
     */
    fun <T> List<T>.findDuplicatesOrNull(): List<T>? {
        val frequencyMap = groupingBy { it }.eachCount()
        val duplicates = frequencyMap.filter { it.value > 1 }.keys.toList()
        return if (duplicates.isNotEmpty()) duplicates else null
    }
}
