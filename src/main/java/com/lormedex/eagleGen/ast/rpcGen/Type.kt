/*
 * Models the attribute types of an RPC definition as a sealed hierarchy. Each subclass passes its
 * own RPCAttributeTypeName to Type, and most carry an optional default plus a nested Validations
 * record of bounds. Because the hierarchy is sealed, a when over Type can be exhaustive. List
 * holds another Type, so types can nest. Subclass names shadow kotlin.String, Boolean, List and
 * Enum inside Type, which is why those are written fully qualified.
 */
package com.lormedex.eaglegen.ast.rpcGen

sealed class Type(val typeName: RPCAttributeTypeName) {
    data class String(
        val default: kotlin.String? = null,
        val validations: Validations = Validations()
    ) : Type(RPCAttributeTypeName.STRING) {
        /**
         * nonEmpty is the only bound here whose default is restrictive, since it stays true unless
         * set to false; the size bounds default to the full range 0..Long.MAX_VALUE.
         */
        data class Validations(
            val minSize: Long = 0,
            val maxSize: Long = Long.MAX_VALUE,
            val startsWith: kotlin.String? = null,
            val endsWith: kotlin.String? = null,
            val contains: kotlin.String? = null,
            val matches: kotlin.String? = null,
            val nonEmpty: kotlin.Boolean = true,
        )
    }

    data class Int32(
        val default: Int? = null,
        val validations: Validations = Validations()
    ) : Type(RPCAttributeTypeName.INT32) {
        data class Validations(
            val minValue: Int = Int.MIN_VALUE,
            val maxValue: Int = Int.MAX_VALUE
        )
    }

    data class Int64(
        val default: Long? = null,
        val validations: Validations = Validations()
    ) : Type(RPCAttributeTypeName.INT64) {
        data class Validations(
            val minValue: Long = Long.MIN_VALUE,
            val maxValue: Long = Long.MAX_VALUE
        )
    }

    data class Float(
        val default: Double? = null,
        val validations: Validations = Validations()
    ) : Type(RPCAttributeTypeName.FLOAT) {
        /**
         * The lower bound is -Double.MAX_VALUE rather than Double.MIN_VALUE, because
         * Double.MIN_VALUE is the smallest positive double (about 4.9e-324) and would exclude zero
         * and every negative value.
         */
        data class Validations(
            val minValue: Double = -Double.MAX_VALUE,
            val maxValue: Double = Double.MAX_VALUE
        )
    }

    data class Boolean(
        val default: kotlin.Boolean? = null
    ) : Type(RPCAttributeTypeName.BOOLEAN)

    /**
     * elementType has no default and must be supplied; it may itself be a List, for example
     * List(elementType = List(elementType = Int32())).
     */
    data class List(
        val default: kotlin.String? = null,
        val validations: Validations = Validations(),
        val elementType: Type
    ) : Type(RPCAttributeTypeName.LIST) {
        data class Validations(
            val minSize: Long = 0,
            val maxSize: Long = Long.MAX_VALUE
        )
    }

    data class Bytes(
        val validations: Validations = Validations()
    ) : Type(RPCAttributeTypeName.BYTES) {
        data class Validations(
            val minSize: Long = 0,
            val maxSize: Long = Long.MAX_VALUE
        )
    }

    /**
     * EnumCase comes from the separate top-level Enum class, named in full because this nested
     * Enum hides it.
     */
    data class Enum(
        val cases: kotlin.collections.List<com.lormedex.eaglegen.ast.rpcGen.Enum.EnumCase> = listOf(),
    ) : Type(RPCAttributeTypeName.ENUM)

    data class Date(
        val default: kotlin.String? = null
    ) : Type(RPCAttributeTypeName.DATE)

    data class EmailId(
        val default: kotlin.String? = null
    ) : Type(RPCAttributeTypeName.EMAIL_ID)

    data class PhoneNumber(
        val default: kotlin.String? = null,
        val validations: Validations = Validations()
    ) : Type(RPCAttributeTypeName.PHONE_NUMBER) {
        /**
         * An empty countries list is the default.
         */
        data class Validations(
            val countries: kotlin.collections.List<kotlin.String> = listOf()
        )
    }

    /**
     * Refers to another type only by its name.
     */
    data class Custom(
        val name: kotlin.String
    ) : Type(RPCAttributeTypeName.CUSTOM_TYPE)

    data class Timestamp(
        val default: kotlin.String? = null
    ) : Type(RPCAttributeTypeName.TIMESTAMP)

    data class URL(
        val default: kotlin.String? = null
    ) : Type(RPCAttributeTypeName.URL)

    data class UUID(
        val default: kotlin.String? = null
    ) : Type(RPCAttributeTypeName.UUID)
}
