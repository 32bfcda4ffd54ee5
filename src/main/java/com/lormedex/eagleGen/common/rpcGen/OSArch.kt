/*
 * Maps the JVM os.arch property to one of two architectures, upper-casing it first so x86_64 and
 * amd64 both give AMD64, while others throw UnsupportedOperationException.
 */
package com.lormedex.eagleGen.common.rpcGen

enum class OSArch {
    AMD64,
    AARCH64;

    companion object {
        fun fromSystemProperties(): OSArch =
            when (val arch = System.getProperty("os.arch").uppercase()) {
                "X86_64" -> AMD64
                "AARCH64" -> AARCH64
                "AMD64" -> AMD64
                else -> throw UnsupportedOperationException(
                    "Unsupported system configuration: Arch=$arch"
                )
            }
    }
}
