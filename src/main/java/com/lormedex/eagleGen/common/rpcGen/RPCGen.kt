/*
 * Picks the rpc-gen binary for the host's OS and architecture and copies it from the classpath
 * into an executable temporary file. fromSystemProperties combines the OS and OSArch lookups, and
 * getRPCGenPath calls it, extracts the binary and returns the file's path. Each call makes a new
 * temporary file, deleted when the JVM exits.
 */
package com.lormedex.eagleGen.common.rpcGen

import java.io.FileOutputStream
import java.nio.file.Files

enum class RPCGen(val fileName: String) {
    LinuxAMD64("rpc-gen-linux"),
    LinuxAARCH64("rpc-gen-linux-arm"),
    MacOSIntel("rpc-gen-macos"),
    MacOSARM("rpc-gen-macos-arm");

    companion object {
        fun fromSystemProperties(): RPCGen {
            val os = OS.fromSystemProperties()
            val arch = OSArch.fromSystemProperties()

            return when {
                os == OS.Linux && arch == OSArch.AMD64 -> LinuxAMD64
                os == OS.Linux && arch == OSArch.AARCH64 -> LinuxAARCH64
                os == OS.MacOS && arch == OSArch.AMD64 -> MacOSIntel
                os == OS.MacOS && arch == OSArch.AARCH64 -> MacOSARM
                else -> throw UnsupportedOperationException(
                    "Unsupported system configuration: OS=$os, Arch=$arch"
                )
            }
        }

        fun getRPCGenPath(): String {
            val rpcGenFileName = fromSystemProperties().fileName

            // A fresh file of this user's own, created only if no file is there, so no other user's
            // file or link is written through or run.
            val tempRPCGen = Files.createTempFile(rpcGenFileName, "").toFile().apply { deleteOnExit() }

            // The binary is read from the classpath folder /rpcGenBinary/ under the entry's
            // fileName; for example, MacOSARM reads /rpcGenBinary/rpc-gen-macos-arm.
            RPCGen::class.java.getResourceAsStream("/rpcGenBinary/$rpcGenFileName").use { inputStream ->
                FileOutputStream(tempRPCGen).use { output ->
                    inputStream.copyTo(output)
                }
            }

            // Execute permission lets the returned path be launched directly as a program.
            tempRPCGen.setExecutable(true)

            return tempRPCGen.path
        }
    }
}
