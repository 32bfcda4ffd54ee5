package com.lormedex.eaglegen.validator.rpcGen

import com.lormedex.eaglegen.ast.RPCProject
import java.util.Locale

/**
 * Built-in RPC type names keyed by their lower-cased form, e.g. "string" to "String", so a custom
 * type spelled like a built-in one can be rejected with a suggestion.
 */
val restrictedCustomTypeNames: Map<String, String> =
    RPCProject.Module.rpcTypeList.associate { it.value.lowercase(Locale.ROOT) to it.value }
