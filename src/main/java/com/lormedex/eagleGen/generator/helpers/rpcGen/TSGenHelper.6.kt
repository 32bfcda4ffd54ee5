package com.lormedex.eaglegen.generator.helpers.rpcGen

import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.Type
import com.lormedex.eaglegen.generator.helpers.StringHelper

/**
 * Produces TypeScript source fragments for generated DTO conversion, resolving custom names
 * against the project's modules.
 */
class TSGenHelper(
    private val project: RPCProject,
    private val rpcProjectHelper: RPCProjectHelper,
) {

    // Builds the TypeScript expression that converts the attribute's value to its DTO form.
    fun getStringRequiredForToDTOFunction(attribute: Attribute, rpcModule: RPCProject.Module, caseName: String) : String {
        // Primitives pass through unchanged, wrapper types convert through their own toDTO(), and
        // URL is sent as its string form.
        return when(attribute.type) {
            is Type.Int32,
            is Type.Int64,
            is Type.Float,
            is Type.Boolean,
            is Type.String -> "this.${attribute.name}"

            is Type.UUID,
            is Type.Date,
            is Type.Timestamp,
            is Type.EmailId,
            is Type.PhoneNumber,
            is Type.Bytes -> "this.${attribute.name}.toDTO()"

            is Type.URL -> "this.${attribute.name}.toString()"

            is Type.Custom -> {
                // A dotted name refers to a type in another module. Because of limit = 2, only the
                // first dot splits it: "a.b.c" gives module "a" and name "b.c".
                if (attribute.type.name.contains(".")) {
                    val result = attribute.type.name.split(".", limit = 2)
                    val qualiName = getQualifiedName(result.last(), result.first(), true)

                    // This shadows the rpcModule parameter. If no module matches, the code falls
                    // through to the lookup in the current module using the full dotted name.
                    val rpcModule = project.modules.firstOrNull {
                        it.name == result.first()
                    }

                    if (rpcModule != null) {
                        val enum = rpcModule.enums?.firstOrNull {
                            it.name == result.last()
                        }

                        if (enum != null) {
                            // An enum whose cases carry attributes is an object with its own
                            // toDTO(). A plain enum is converted by the static toDTO on its
                            // qualified name.
                            return if (rpcProjectHelper.hasAttributes(enum.cases)) {
                                "this.${attribute.name}.toDTO()"
                            } else {
                                "${qualiName}.toDTO(this.${attribute.name})"
                            }
                        }
                    }
                }

                // A dotted name that did not resolve to an enum also reaches here. It then matches
                // no local enum and ends in the instance toDTO() call.
                val qualiName = getQualifiedName(attribute.type.name, rpcModule.name, true)

                val enum = rpcModule.enums.firstOrNull {
                    it.name == attribute.type.name
                }

                if (enum != null) {
                    return if (rpcProjectHelper.hasAttributes(enum.cases)) {
                        "this.${attribute.name}.toDTO()"
                    } else {
                        "${qualiName}.toDTO(this.${attribute.name})"
                    }
                }

                "this.${attribute.name}.toDTO()"
            }

            is Type.Enum -> {
                // This is true when at least one case has attributes, the same test as
                // hasAttributes.
                val hasAttributes = attribute.type.cases.firstOrNull {
                    it.attributes.isNotEmpty()
                }?.let { true } ?: false

                if (hasAttributes) {
                    "this.${attribute.name}.toDTO()"
                }
                else {
                    "${caseName}Enums.${StringHelper.pascalCase(attribute.name)}.toDTO(this.${StringHelper.camelCase(attribute.name)})"
                }
            }

            is Type.List -> {
                // Each branch returns an expression that maps every element. An empty string means
                // no conversion expression is produced.
                when(val type = attribute.type.elementType) {
                    is Type.Int32,
                    is Type.Int64,
                    is Type.Float,
                    is Type.Boolean,
                    is Type.String -> "this.${attribute.name}"

                    is Type.UUID,
                    is Type.Date,
                    is Type.Timestamp,
                    is Type.EmailId,
                    is Type.PhoneNumber,
                    is Type.Bytes -> "this.${attribute.name}.map((e: ${getFullyQualifiedAttributeTypeName(attribute, rpcModule.name)}) => { return e.toDTO(); })"

                    is Type.URL -> "this.${attribute.name}.map((e: ${getFullyQualifiedAttributeTypeName(attribute, rpcModule.name)}) => { return e.toString(); })"

                    is Type.Enum -> "" // We don't support enums in list

                    is Type.Custom -> {
                        if (type.name.contains(".")) {
                            val result = type.name.split(".", limit = 2)
                            val qualiName = getQualifiedName(result.last(), result.first(), true)

                            // Enums are checked before custom types in the same module. A name
                            // present as both resolves as an enum.
                            val rpcModule = project.modules.firstOrNull {
                                it.name == result.first()
                            }

                            if (rpcModule != null) {
                                val enum = rpcModule.enums?.firstOrNull {
                                    it.name == result.last()
                                }

                                if (enum != null) {
                                    return if (enum.cases.firstOrNull { it.attributes.isNotEmpty() } != null) {
                                        "this.${attribute.name}.map((e: ${qualiName}.${qualiName}) => { return e.toDTO(); })"
                                    } else {
                                        "this.${attribute.name}.map((e: ${qualiName}.${qualiName}) => { return ${qualiName}.toDTO(e); })"
                                    }
                                }
                            }

                            val rpcModule1 = project.modules.firstOrNull {
                                it.name == result.first()
                            }

                            if (rpcModule1 != null) {
                                val customType = rpcModule1.customTypes?.firstOrNull {
                                    it.name == result.last()
                                }

                                if (customType != null) {
                                    return "this.${attribute.name}.map((e: ${qualiName}) => { return e.toDTO() })"
                                }
                            }
                        }

                        // Unqualified names, and dotted names not found in their module, are
                        // looked up in the current module.
                        val qualiName = getQualifiedName(type.name, rpcModule.name, true)

                        val enum = rpcModule.enums.firstOrNull {
                            it.name == type.name
                        }

                        if (enum != null) {
                            return if (enum.cases.firstOrNull { it.attributes.isNotEmpty() } != null) {
                                "this.${attribute.name}.map((e: ${qualiName}.${qualiName}) => { return e.toDTO(); })"
                            } else {
                                "this.${attribute.name}.map((e: ${qualiName}.${qualiName}) => { return ${qualiName}.toDTO(e); })"
                            }
                        }

                        val customType = rpcModule.customTypes.firstOrNull {
                            it.name == type.name
                        }

                        // An element type that is neither an enum nor a custom type of this module
                        // yields an empty string.
                        if (customType != null) {
                            "this.${attribute.name}.map((e: ${qualiName}) => { return e.toDTO() })"
                        }
                        else {
                            ""
                        }
                    }

                    is Type.List -> "" // we don't support nested list
                }
            }
        }
    }

    /**
     * Returns the TypeScript type name for a custom type. Enums are written as "Q.Q", a namespace
     * plus a type of the same name, while custom types are just "Q". dtoString is appended, then
     * "[]" for lists. With Q as the qualified name, dtoString "DTO" and a list, an enum gives
     * "Q.QDTO[]".
     */
    private fun getTypeNameForGivenType(type: Type.Custom, rpcModule: RPCProject.Module, isTypeInfoForList: Boolean = false, dtoString: String) : String {
        val stringArray = if (isTypeInfoForList) { "[]" } else { "" }

        if (type.name.contains(".")) {
            val result = type.name.split(".", limit = 2)

            val rpcModule = project.modules.firstOrNull {
                it.name == result.first()
            }

            if (rpcModule != null) {
                val enum = rpcModule.enums?.firstOrNull {
                    it.name == result.last()
                }

                if (enum != null) {
                    val qualiName = getQualifiedName(result.last(), result.first(), true)
                    return "${qualiName}.${qualiName}$dtoString$stringArray"
                }
            }

            val rpcModule1 = project.modules.firstOrNull {
                it.name == result.first()
            }

            if (rpcModule1 != null) {
                val customType = rpcModule1.customTypes?.firstOrNull {
                    it.name == result.last()
                }

                if (customType != null) {
                    val qualiName = getQualifiedName(result.last(), result.first(), true)
                    return "$qualiName$dtoString$stringArray"
                }
            }
        }

        val enum = rpcModule.enums.firstOrNull {
            it.name == type.name
        }

        if (enum != null) {
            val qualiName = getQualifiedName(type.name, rpcModule.name, true)
            return "${qualiName}.${qualiName}$dtoString$stringArray"
        }

        val customType = rpcModule.customTypes.firstOrNull {
            it.name == type.name
        }

        if (customType != null) {
            val qualiName = getQualifiedName(type.name, rpcModule.name, true)
            return "$qualiName$dtoString$stringArray"
        }

        // Throws IllegalStateException when the name resolves in neither the named module nor the
        // current one.
        error("Custom type isn't found for type: ${type}, rpcModule: $rpcModule")
    }
}
