package com.lormedex.eaglegen.generator.helpers.rpcGen

import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.Enum.EnumCase
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.ast.rpcGen.Type
import com.lormedex.eaglegen.generator.helpers.StringHelper

/**
 * Builds a flat list of error class descriptions (name, parent name, optional validation info).
 * Every parent entry is added before the entries that extend it, and entries are not deduplicated.
 */
class TSGenHelper(
    private val rpcProjectHelper: RPCProjectHelper,
) {

    /**
     * Each case's error extends the enum attribute's error, and the case's attributes recurse
     * under the combined parent name plus the case name. An empty case list yields an empty list.
     */
    fun getErrorClassInfoForEnumCases(enumCases: List<EnumCase>, parentErrorName: String): List<ErrorClassInfo> {
        val list = mutableListOf<ErrorClassInfo>()
        for (enumCase in enumCases) {
            val caseName = StringHelper.pascalCase(enumCase.name)

            list.add(
                ErrorClassInfo(
                    "Invalid$parentErrorName${caseName}Error",
                    "Invalid${parentErrorName}Error",
                    null
                )
            )

            if (enumCase.attributes.isNotEmpty()) {
                for (attribute in enumCase.attributes) {
                    list.addAll(
                        getErrorClassInfoForAttribute(attribute, "$parentErrorName$caseName")
                    )
                }
            }
        }

        return list.toList()
    }

    /**
     * Request attributes come before response attributes, and response attributes come before
     * error attributes. No RPC name is passed, so parents stay unqualified.
     */
    fun getErrorClassInfoForRPC(rpc: RPC): List<ErrorClassInfo> {
        val list = mutableListOf<ErrorClassInfo>()

        for (attribute in rpc.request) {
            list.addAll(getErrorClassInfoForAttribute(attribute, "Request"))
        }
        for (attribute in rpc.response) {
            list.addAll(getErrorClassInfoForAttribute(attribute, "Response"))
        }

        // The error code is folded into the parent name so that an error attribute's class cannot
        // share a name with a response attribute of the same name.
        for (error in rpc.errors) {
            for (attribute in error.attributes) {
                list.addAll(
                    getErrorClassInfoForAttribute(
                        attribute,
                        "Response${StringHelper.pascalCase(error.code)}"
                    )
                )
            }
        }

        return list.toList()
    }

    /**
     * The list is returned without copying, unlike the other public builders, which return a copy.
     */
    fun getErrorClassInfoForAttributes(
        attributes: List<Attribute>,
        parentErrorName: String,
        parentRPCName: String?
    ): List<ErrorClassInfo> {

        val list = mutableListOf<ErrorClassInfo>()
        for (attribute in attributes) {
            list.addAll(
                getErrorClassInfoForAttribute(
                    attribute = attribute,
                    parentErrorName = parentErrorName,
                    parentRPCName = parentRPCName
                )
            )
        }
        return list
    }

    private fun getErrorClassInfoForAttribute(
        attribute: Attribute,
        parentErrorName: String,
        parentRPCName: String? = null
    ): List<ErrorClassInfo> {
        val list = mutableListOf<ErrorClassInfo>()

        // For parent "Request" and attribute "amount", this gives "InvalidRequestAmountError", and
        // the prefix gives "InvalidRequestAmountMaxValueError" for a bound check.
        val fullyQualifiedErrorName = "Invalid$parentErrorName${StringHelper.pascalCase(attribute.name)}Error"
        val prefixErrorName = "Invalid$parentErrorName${StringHelper.pascalCase(attribute.name)}"

        // The RPC name qualifies only this attribute's direct parent. Enum cases recurse through
        // getErrorClassInfoForEnumCases without an RPC name, so their parents are never qualified.
        val fullyQualifiedParentErrorName = if (parentRPCName != null) {
            "$parentRPCName.Invalid${parentErrorName}Error"
        } else {
            "Invalid${parentErrorName}Error"
        }

        list.add(
            ErrorClassInfo(
                fullyQualifiedErrorName,
                fullyQualifiedParentErrorName,
                null
            )
        )

        // The types in the first branch carry no checks here and produce only the attribute's own
        // error.
        when (val type = attribute.type) {
            is Type.Custom, is Type.Boolean, is Type.Date, is Type.Timestamp, is Type.UUID, is Type.URL,
            is Type.EmailId -> Unit

            is Type.Bytes, is Type.List -> {
                // Size validations
                if (!rpcProjectHelper.isImpossibleMax(type)) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}MaxSizeError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.MAX_SIZE.value,
                                "number"
                            )
                        )
                    )
                }
                if (!rpcProjectHelper.isImpossibleMin(type)) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}MinSizeError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.MIN_SIZE.value,
                                "number"
                            )
                        )
                    )
                }
            }

            is Type.Float, is Type.Int32, is Type.Int64 -> {
                // Numeric validations
                if (!rpcProjectHelper.isImpossibleMax(type)) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}MaxValueError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.MAX_VALUE.value,
                                "number"
                            )
                        )
                    )
                }
                if (!rpcProjectHelper.isImpossibleMin(type)) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}MinValueError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.MIN_VALUE.value,
                                "number"
                            )
                        )
                    )
                }
            }

            is Type.PhoneNumber -> {
                // PhoneNumber validations
                if (type.validations.countries.isNotEmpty()) {
                    // An empty country list produces no countries error.
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}CountriesError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.COUNTRIES.value,
                                "string[]"
                            )
                        )
                    )
                }
            }

            is Type.String -> {
                // String validations
                if (!rpcProjectHelper.isImpossibleMax(type)) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}MaxSizeError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.MAX_SIZE.value,
                                "number"
                            )
                        )
                    )
                }
                if (!rpcProjectHelper.isImpossibleMin(type)) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}MinSizeError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.MIN_SIZE.value,
                                "number"
                            )
                        )
                    )
                }
                if (type.validations.startsWith != null) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}StartsWithError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.STARTS_WITH.value,
                                "string"
                            )
                        )
                    )
                }
                if (type.validations.endsWith != null) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}EndsWithError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.ENDS_WITH.value,
                                "string"
                            )
                        )
                    )
                }
                if (type.validations.contains != null) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}ContainsError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.CONTAINS.value,
                                "string"
                            )
                        )
                    )
                }
                if (type.validations.matches != null) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}MatchesError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.MATCHES.value,
                                "string"
                            )
                        )
                    )
                }
                // This is the only check without validation info, because it has no value to
                // report. The other string checks report a "string" value.
                if (type.validations.nonEmpty) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}NonEmptyError",
                            fullyQualifiedErrorName,
                            null
                        )
                    )
                }
            }

            is Type.Enum -> {
                // The case errors hang under this attribute's own error added above. For example,
                // parent "Request", attribute "status" and case "active" give
                // "InvalidRequestStatusActiveError" with parent "InvalidRequestStatusError", and
                // the case's attributes nest further as "InvalidRequestStatusActive…Error".
                val parentErrorAttributeName = "$parentErrorName${StringHelper.pascalCase(attribute.name)}"

                list.addAll(
                    getErrorClassInfoForEnumCases(type.cases, parentErrorAttributeName)
                )
            }
        }

        return list.toList()
    }
}
