/*
 * Maps the JVM os.name property to one of two OS values by exact, case-sensitive match, so any
 * other name throws UnsupportedOperationException.
 */
package com.lormedex.eagleGen.common.rpcGen

enum class OS {
    Linux,
    MacOS;

    companion object {
        fun fromSystemProperties(): OS =
            when (val os = System.getProperty("os.name")) {
                "Mac OS X" -> MacOS
                "Linux" -> Linux
                "Darwin" -> MacOS
                else -> throw UnsupportedOperationException(
                    "Unsupported system configuration: OS=$os"
                )
            }
    }
}
