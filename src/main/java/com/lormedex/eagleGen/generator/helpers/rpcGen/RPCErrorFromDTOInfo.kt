package com.lormedex.eaglegen.generator.helpers.rpcGen

/**
 * Information related to the conversion from an error DTO in the RPC error class.
 *
 * @param dtoCodeName DTO name without "ErrorDTO" at the end.
 * Example: if the error DTO name is "CustomErrorDTO", the DTO code name is "Custom".
 * @param fromDTOConversion The conversion from the DTO to the error class instance.
 */
data class RPCErrorFromDTOInfo(
    val dtoCodeName: String,
    val fromDTOConversion: String
)
