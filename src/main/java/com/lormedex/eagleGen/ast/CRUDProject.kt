package com.lormedex.eaglegen.ast

import com.lormedex.eaglegen.ast.crud.CRUD
import java.io.File
import java.nio.file.Path

/**
 * Represents a CRUD-based project, providing the necessary configuration and module details.
 *
 * @property configuration The configuration details of the project, including package names, database, and settings.
 * @property modules A list of modules associated with this project.
 */
data class CRUDProject(
    val configuration: Configuration,
    val modules: List<Module>,
) {
    /**
     * Represents a module within a CRUD project.
     *
     * @property path The file path associated with the module.
     * @property crudFiles The list of CRUD files associated with the module.
     */
    data class Module(
        val path: File,
        val crudFiles: List<CRUDMetadata>,
    ) {
        /**
         * Represents metadata for a CRUD file, including its file path and CRUD definition.
         *
         * @property filePath The path to the associated file.
         * @property crud The CRUD definition extracted from the file.
         */
        data class CRUDMetadata(
            val filePath: Path,
            val crud: CRUD,
        )
    }

    /**
     * Represents the configuration details for a CRUD-based project.
     *
     * @property ktPackageName Optional package name for generated Kotlin code.
     * @property tsPackageName Optional package name for generated TypeScript code.
     * @property repository URL or path to the repository associated with the project.
     * @property tsBoilerplatePackageName The package name used for TypeScript boilerplate.
     * @property rpcPackageName Optional package name for remote procedure calls (RPC).
     * @property database Database-specific configuration settings.
     */
    data class Configuration(
        val ktPackageName: String? = null,
        val tsPackageName: String? = null,
        val repository: String? = null,
        val tsBoilerplatePackageName: String? = null,
        val rpcPackageName: String? = null,
        val database: DB? = null,
    )

    /**
     * Represents database-specific configuration settings.
     *
     * @property host The hostname or IP address of the database server.
     * @property port The port number used to connect to the database.
     * @property name The name of the database.
     * @property user The username for authenticating with the database.
     * @property password The password for authenticating with the database.
     */
    data class DB(
        val host: String? = null,
        val port: Int? = null,
        val name: String? = null,
        val user: String? = null,
        val password: String? = null,
    )

    /**
     * The merge rule is per field: a non-null value in the argument always wins, and a null keeps
     * the current value, so this function can never clear a field back to null. Modules are
     * carried over unchanged. Because the function is declared inside the companion object,
     * callers outside this class need to import it through CRUDProject.Companion.
     */
    companion object {
        /**
         * Overrides the current configuration of the CRUDProject with the non-null values
         * from the provided configuration. This is an extension function to facilitate
         * configuration updates.
         *
         * @param configuration The new configuration details to replace null values in the current configuration.
         * @return The CRUDProject with the updated configuration.
         */
        fun CRUDProject.overrideConfiguration(configuration: Configuration): CRUDProject =
            copy(
                configuration =
                    this.configuration.copy(
                        ktPackageName = configuration.ktPackageName ?: this.configuration.ktPackageName,
                        tsPackageName = configuration.tsPackageName ?: this.configuration.tsPackageName,
                        repository = configuration.repository ?: this.configuration.repository,
                        tsBoilerplatePackageName =
                            configuration.tsBoilerplatePackageName
                                ?: this.configuration.tsBoilerplatePackageName,
                        rpcPackageName = configuration.rpcPackageName ?: this.configuration.rpcPackageName,
                        database =
                            configuration.database
                                ?.let {
                                    // The database settings are merged field by field rather than
                                    // replaced whole, so a partial override keeps the other
                                    // connection settings. For example, if the current settings
                                    // have host "db" and port 5432, and the override has port 6543
                                    // with host null, the result has host "db" and port 6543. If
                                    // the override's database is null, the current database is
                                    // kept exactly as it is, including when that is also null.
                                    DB(
                                        host = it.host ?: this.configuration.database?.host,
                                        port = it.port ?: this.configuration.database?.port,
                                        name = it.name ?: this.configuration.database?.name,
                                        user = it.user ?: this.configuration.database?.user,
                                        password = it.password ?: this.configuration.database?.password,
                                    )
                                } ?: this.configuration.database,
                    ),
            )
    }
}
