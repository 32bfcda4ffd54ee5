package com.lormedex.eaglegen.outside

import com.lormedex.eaglegen.runEagleGen
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.sql.DriverManager
import kotlin.io.path.createDirectories
import kotlin.io.path.createTempDirectory
import kotlin.io.path.exists
import kotlin.io.path.readLines

/**
 * A user project for the jobs that hand work to outside programs: a copy of the fixture
 * src/test/resources/outside (RPC definitions, UI strings, a WS project with its own gradlew,
 * Flyway config and dev-docker compose file, an npm-workspace FE folder).
 */
class OutsideProject {
    private val stubs = Path.of("stubs").toAbsolutePath()
    val dir: Path = createTempDirectory("outside")

    init {
        Path.of("src/test/resources/outside").toFile().copyRecursively(dir.toFile())
        dir.resolve("WS/gradlew").toFile().setExecutable(true)
        // The FE folder's devDependency, as its own npm install would have left it.
        Files.createSymbolicLink(dir.resolve("FE/node_modules").createDirectories().resolve("typescript"), Path.of(".test-fe/node_modules/typescript").toAbsolutePath())
        // The TS side of leo, which the generated RPC package depends on: its stand-in.
        Files.createSymbolicLink(dir.resolve("FE/node_modules/@local").createDirectories().resolve("leo"), stubs.resolve("leo-ts"))
    }

    /**
     * Runs the command tree in Main.kt in a child JVM in [dir], as the README run does: stubs/ on
     * the classpath (rpc-gen) and HOME=stubs/home, whose .profile puts the docker stand-in first
     * on the login shell's PATH.
     */
    fun eagleGen(vararg args: String): Pair<Int, String> =
        runEagleGen(args, dir, System.getProperty("java.class.path") + File.pathSeparator + stubs, stubs.resolve("home"))

    /** The rpc-gen calls the stand-in recorded in [folder] of the project. */
    fun rpcGenCalls(folder: String): List<String> =
        dir.resolve("$folder/rpc-gen.log").let { if (it.exists()) it.readLines().filterNot { line -> line.startsWith(" ") } else listOf() }

    /** Runs [statement] on the machine's PostgreSQL (database test) and returns the first column. */
    fun sql(statement: String, vararg params: Any): List<String> =
        DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "postgres", "").use { connection ->
            connection.prepareStatement(statement).use { query ->
                params.forEachIndexed { i, value -> query.setObject(i + 1, value) }
                if (!query.execute()) return listOf()
                query.resultSet.use { rows -> buildList { while (rows.next()) add(rows.getString(1)) } }
            }
        }
}
