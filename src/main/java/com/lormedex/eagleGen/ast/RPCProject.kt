/*
 * Holds a parsed RPC project as plain data: a list of modules, each bundling its RPCs, custom
 * types, enums, error types, an optional privilege, its package and its directory path.
 */
package com.lormedex.eaglegen.ast

import com.lormedex.eaglegen.ast.rpcGen.CustomType
import com.lormedex.eaglegen.ast.rpcGen.Enum
import com.lormedex.eaglegen.ast.rpcGen.ErrorType
import com.lormedex.eaglegen.ast.rpcGen.Privilege
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.ast.rpcGen.RPCAttributeTypeName
import com.lormedex.eaglegen.ast.rpcGen.RPCPackage

import java.nio.file.Path

data class RPCProject(
    val modules: List<Module>
) {
    data class Module(
        val name: String,
        val rpcs: List<RPC>,
        val customTypes: List<CustomType>,
        val enums: List<Enum>,
        val errorTypes: List<ErrorType>,
        val privilege: Privilege?,
        val rpcPackage: RPCPackage,
        val dirPath: Path
    ) {
        /**
         * Computed once when the companion is first used, shared by every Module, and kept in the
         * declaration order of RPCAttributeTypeName.
         */
        companion object {
            // All attribute types except custom types.
            val rpcTypeList = RPCAttributeTypeName.entries.filter {
                it != RPCAttributeTypeName.CUSTOM_TYPE
            }
        }
    }
}
