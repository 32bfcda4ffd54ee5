/*
 * Builds an RPCProject from a directory tree. execute keeps the immediate subdirectories that hold
 * a package file and passes each one to parseRPCModule. That method walks the module and sorts
 * files by file-name suffix into type, RPC, enum and error lists, plus one privileges file matched
 * by exact name. It then deserializes each file with parseFile through the shared BaseParser
 * mapper, which stamps every result with its source path.
 */
package com.lormedex.eaglegen.parser

import com.lormedex.eagleGen.common.rpcGen.RPCGenFileType
import com.lormedex.eagleGen.common.walkDirectoryAndExecute
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.rpcGen.CustomType
import com.lormedex.eaglegen.ast.rpcGen.Enum
import com.lormedex.eaglegen.ast.rpcGen.ErrorType
import com.lormedex.eaglegen.ast.rpcGen.FilePathHandler
import com.lormedex.eaglegen.ast.rpcGen.Privilege
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.ast.rpcGen.RPCPackage
import com.lormedex.eaglegen.parser.crud.exception.IllegalFileException
import com.lormedex.eaglegen.parser.exception.FileNotFoundException
import com.lormedex.eaglegen.parser.jackson.executeWithJacksonExceptionHandler

import java.io.FileReader
import java.nio.file.Files
import java.nio.file.Path

import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name
import kotlin.io.path.nameWithoutExtension

@Suppress("ThrowsCount")
class RPCProjectParser(private val inputDirectory: Path) {

    fun execute(): RPCProject {
        // A missing input directory is reported here with a hint about the directory option,
        // instead of failing inside listDirectoryEntries.
        if (!Files.exists(inputDirectory))
            throw FileNotFoundException(
                FileLocation(inputDirectory),
                "Directory $inputDirectory does not exist. Please create it " +
                    "or provide a custom directory with -d / --directory."
            )
        // module directories are the sub dirs that contain a package file
        val modulePaths = inputDirectory.listDirectoryEntries()
            .filter { path ->
                Files.isDirectory(path) && path.toFile().listFiles()?.toList().orEmpty()
                    .any { it.name == RPCGenFileType.PACKAGE.value }
            }
        // An input directory with no qualifying subdirectory is an error, so an RPCProject is
        // never built with zero modules.
        if (modulePaths.isEmpty()) {
            throw FileNotFoundException(FileLocation(inputDirectory), "No RPC modules found in the given directory.")
        }
        return RPCProject(modulePaths.map { parseRPCModule(it) })
    }

    @Suppress("CyclomaticComplexMethod")
    private fun parseRPCModule(
        modulePath: Path
    ): RPCProject.Module {

        val typeFiles = mutableListOf<Path>()
        val rpcFiles = mutableListOf<Path>()
        val enumFiles = mutableListOf<Path>()
        val errorTypeFiles = mutableListOf<Path>()
        var privilegeFile: Path? = null
        // when takes the first matching branch, so a name ending in more than one suffix goes only
        // into the earliest list; files matching no branch are ignored.
        walkDirectoryAndExecute(modulePath) { path ->
            when {
                path.name.endsWith(RPCGenFileType.TYPE.value) -> {
                    typeFiles.add(path)
                }

                path.name.endsWith(RPCGenFileType.RPC.value) -> {
                    rpcFiles.add(path)
                }

                path.name.endsWith(RPCGenFileType.ENUM.value) -> {
                    enumFiles.add(path)
                }

                path.name.endsWith(RPCGenFileType.ERROR.value) -> {
                    errorTypeFiles.add(path)
                }

                // If the walk finds more than one privileges file, the last one visited replaces
                // the earlier ones.
                path.name == RPCGenFileType.PRIVILEGES.value -> {
                    privilegeFile = path
                }
            }
        }

        // The module name is the directory name with any text after the last dot removed, e.g.
        // "billing.v2" becomes "billing".
        val name = modulePath.nameWithoutExtension
        val rpcs = rpcFiles.map { parseFile<RPC>(it) }
        val customTypes = typeFiles.map { parseFile<CustomType>(it) }
        val enums = enumFiles.map { parseFile<Enum>(it) }
        val errorTypes = errorTypeFiles.map { parseFile<ErrorType>(it) }
        val privilege = privilegeFile?.let { parseFile<Privilege>(it) }
        // The package file is resolved directly at the module root, where execute already found an
        // entry with that name.
        val packageFile = modulePath.resolve(RPCGenFileType.PACKAGE.value)
        val rpcPackage = parseFile<RPCPackage>(packageFile)
        return RPCProject.Module(
            name = name,
            rpcs = rpcs,
            customTypes = customTypes,
            enums = enums,
            errorTypes = errorTypes,
            privilege = privilege,
            rpcPackage = rpcPackage,
            dirPath = modulePath
        )
    }

    @Suppress("ForbiddenMethodCall")
    private inline fun <reified T : FilePathHandler> parseFile(filePath: Path): T {
        // An entry named like an expected file can still be a directory, for example a folder
        // named as the package file, so it is rejected with its location.
        if (Files.isDirectory(filePath)) {
            throw IllegalFileException(FileLocation(filePath), "Expected ${T::class.simpleName} file, found directory.")
        }
        return FileReader(filePath.toFile()).use {
            // The reified T selects the target class at each call site. The trailing !! throws if
            // the handler returns null.
            executeWithJacksonExceptionHandler {
                BaseParser.mapper.readValue(filePath.toFile(), T::class.java)
                    .apply { this.filePath = filePath }
            }
        }!!
    }
}
