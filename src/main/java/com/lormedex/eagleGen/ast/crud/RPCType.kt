package com.lormedex.eaglegen.ast.crud

/**
 * Internal mapping type representing the RPC protobuf types
 */
enum class RPCType {
    /**
     * Entries carry no protobuf type names or other data of their own.
     */
    String,
    Int32,
    Int64,
    List,
    UUID,
    Enum,
    Timestamp,
    Date,
    Boolean,
    Float
}
