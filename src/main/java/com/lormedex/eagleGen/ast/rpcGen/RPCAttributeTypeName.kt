/*
 * Enumerates attribute types, each pairing a constant with its string form, such as INT32 with
 * Int32.
 */
package com.lormedex.eaglegen.ast.rpcGen

enum class RPCAttributeTypeName(val value: String) {

    CUSTOM_TYPE("CustomType"),

    INT32("Int32"),

    INT64("Int64"),

    BOOLEAN("Boolean"),

    FLOAT("Float"),

    STRING("String"),

    DATE("Date"),

    TIMESTAMP("Timestamp"),

    UUID("UUID"),

    URL("URL"),

    BYTES("Bytes"),

    LIST("List"),

    PHONE_NUMBER("PhoneNumber"),

    EMAIL_ID("EmailId"),

    ENUM("Enum");

}
