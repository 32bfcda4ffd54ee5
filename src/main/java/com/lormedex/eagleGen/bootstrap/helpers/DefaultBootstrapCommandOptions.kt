/*
 * Default paths and package names for bootstrap commands. Every local path is built from the JVM
 * working directory, which is read once when the object is first used.
 */
package com.lormedex.eaglegen.bootstrap.helpers

object DefaultBootstrapCommandOptions {

    // Local paths
    val PROJECT_ROOT_PATH: String = System.getProperty("user.dir")
    val RPC_PATH = "$PROJECT_ROOT_PATH/RPC"
    val FE_PATH = "$PROJECT_ROOT_PATH/FE"
    val TEMP_DIR = "$PROJECT_ROOT_PATH/.temp"
    /**
     * Generated output shares the temp folder, so both resolve to <root>/.temp.
     */
    val GENERATED_DIR = TEMP_DIR
    /**
     * Matches the generated-rpcs subfolder name that recreateTempFolder and RPCTSGen use under the
     * temp dir.
     */
    private val EAGLE_GENERATED_RPCS = "$TEMP_DIR/generated-rpcs"
    val EAGLE_FOLDER = "$PROJECT_ROOT_PATH/Eagle"
    val FE_PACKAGES = "$PROJECT_ROOT_PATH/FE/packages"

    // DB paths
    val DATABASE_MIGRATION_PATH = "$PROJECT_ROOT_PATH/WS"
    val FLYWAY_CONFIG_FILE_PATH = "$DATABASE_MIGRATION_PATH/postgresql/flyway/local.conf"
    val DEV_DOCKER_PATH = "$DATABASE_MIGRATION_PATH/dev-docker"

    // Asset paths
    val UI_STRINGS_PATH = "$PROJECT_ROOT_PATH/assets/ui-strings"

    // RPC paths
    val FILE_SERVICE_INPUT_FILE = "$RPC_PATH/file-service.yml"
    /**
     * Unlike the file service definition, which is read from RPC, this one is read from the Eagle
     * folder.
     */
    val COMMENT_SERVICE_INPUT_FILE = "$EAGLE_FOLDER/comment-service.yml"

    // DB paths
    const val SEED_DATA_DOCKER_PATH = "/var/lib/database/postgresql/data/afterMigrate__insert_seed_data.sql"

    // Package names
    const val FE_TRANSLATION_PACKAGE_NAME = "@playground/fe-translation-artifacts"
    const val FILE_SERVICE_TS_PACKAGE_NAME = "@eagle-gen/file-service"
    const val COMMENT_SERVICE_REACT_PACKAGE_NAME = "@eagle-gen/comment-service"

    // Email paths
    val EMAIL_PATH = "$PROJECT_ROOT_PATH/assets/email"

}
