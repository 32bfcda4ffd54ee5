/*
 * YAML file-name endings; unlike the hyphenated suffixes, PACKAGE and PRIVILEGES are whole names.
 */
package com.lormedex.eagleGen.common.rpcGen

enum class RPCGenFileType(val value: String) {
    TYPE("-type.yml"),
    RPC("-rpc.yml"),
    ENUM("-enum.yml"),
    ERROR("-error.yml"),
    PACKAGE("package.yml"),
    PRIVILEGES("privileges.yml");
}
