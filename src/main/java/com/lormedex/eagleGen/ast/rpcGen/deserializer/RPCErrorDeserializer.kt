/*
 * Turns a JSON tree describing an RPC error into an RPC.Error by reading its code, comment,
 * severity and attributes and rejecting any other field. The extension parseRPCError does the work
 * and can also be called directly on nested nodes. deserialize reads the tree from the Jackson
 * parser, calls parseRPCError, and rewraps any BaseException as an InvalidAttributeException that
 * carries the parser's file location. The code string is used twice: it is stored as the code, and
 * counting its dots decides the errorType.
 */
package com.lormedex.eaglegen.ast.rpcGen.deserializer

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.helpers.isPascalCase
import com.lormedex.eaglegen.ast.helpers.isScreamingSnakeCase
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.ast.rpcGen.deserializer.RPCAttributeDeserializer.Companion.parseRPCAttribute
import com.lormedex.eaglegen.validator.exceptions.BaseException
import com.lormedex.eaglegen.ast.rpcGen.exception.IllegalFieldException
import com.lormedex.eaglegen.ast.rpcGen.exception.InvalidAttributeException
import com.lormedex.eaglegen.ast.rpcGen.exception.InvalidFormatException
import com.lormedex.eaglegen.ast.rpcGen.exception.MissingValueException

internal class RPCErrorDeserializer : JsonDeserializer<RPC.Error>() {

    companion object {

        private const val MEMBER_ACCESS_OPERATOR = '.'
        private const val CODE_FIELD = "code"
        private const val COMMENT_FIELD = "comment"
        private const val SEVERITY_FIELD = "severity"
        private const val ATTRIBUTES_FIELD = "attributes"

        internal fun JsonNode.parseRPCError(): RPC.Error {
            // Code is the only required field; a code given as a number or object also gives null
            // from textValue, so it is reported as missing too.
            val code = this[CODE_FIELD]?.textValue() ?: throw MissingValueException("Field: $CODE_FIELD is missing for the error.")

            val comment = this[COMMENT_FIELD]?.textValue()

            // An absent severity falls back to WARN in parseSeverity.
            val severity = parseSeverity(this[SEVERITY_FIELD]?.textValue())

            // Each element under attributes is parsed on its own; an absent attributes node gives
            // an empty list.
            val attributes = this[ATTRIBUTES_FIELD]?.map { attributesNode ->
                attributesNode.parseRPCAttribute()
            }.orEmpty()

            // The field check runs after the values are parsed, so a missing or malformed value is
            // reported before an unknown field name.
            this.checkFields(listOf(CODE_FIELD, COMMENT_FIELD, SEVERITY_FIELD, ATTRIBUTES_FIELD), true)

            return RPC.Error(
                code = code,
                comment = comment,
                severity = severity,
                attributes = attributes,
                errorType = getErrorType(code),
            )
        }

        /**
         * Only codes with 0, 1 or 2 dots are accepted; for example "a.B.C.D" has 3 dots and is
         * rejected before any splitting.
         */
        private fun getErrorType(code: String): RPC.ErrorType {
            val numberOfAccessOperator = code.count { it == MEMBER_ACCESS_OPERATOR }

            return if (numberOfAccessOperator > 2) {
                throw InvalidFormatException(
                    """
                    Error code $code is not of the valid format. Valid formats are:
                    - SOME_ERROR: Basic error.
                    - ErrorType: Common error type in the same module.
                    - ErrorType.SOME_ERROR: Specific error from a common error type in the same module.
                    - importedModule.ErrorType.SOME_ERROR: Specific error from a common error type in another module.
                    - importedModule.ErrorType: Common error type from another module.
                    """,
                )
            } else {
                when (numberOfAccessOperator) {
                    // For example, "mod.Type.CODE" gives module "mod", type "Type" and code
                    // "CODE".
                    2 -> {
                        val namespacedModuleString = code.substringBefore(MEMBER_ACCESS_OPERATOR)
                        val errorTypeName = code.substringBeforeLast(MEMBER_ACCESS_OPERATOR).substringAfter(MEMBER_ACCESS_OPERATOR)
                        val errorCode = code.substringAfterLast(MEMBER_ACCESS_OPERATOR)
                        RPC.ErrorType.Imported(namespacedModuleString, errorTypeName, errorCode)
                    }
                    // Both readings have one dot, so only the casing of the part after the dot can
                    // tell them apart.
                    1 -> {
                        val namespaceString = code.substringBefore(MEMBER_ACCESS_OPERATOR)
                        val errorCode = code.substringAfter(MEMBER_ACCESS_OPERATOR)
                        if (errorCode.isPascalCase()) {
                            // first element is module name and second is common error type name
                            RPC.ErrorType.Imported(namespaceString, errorCode, null)
                        } else {
                            // first element is common error type name and second is error code
                            RPC.ErrorType.Imported(null, namespaceString, errorCode)
                        }
                    }
                    else -> {
                        // With no dots, "SOME_ERROR" is a local error, while "ErrorType" becomes a
                        // same-module common type with no specific code.
                        if (code.isScreamingSnakeCase()) {
                            RPC.ErrorType.Local
                        } else {
                            RPC.ErrorType.Imported(null, code, null)
                        }
                    }
                }
            }
        }

        /**
         * Matching ignores case because the text is uppercased before valueOf; unknown text
         * becomes an InvalidFormatException that lists the valid entries.
         */
        private fun parseSeverity(severityText: String?): RPC.Error.Severity {
            return if (severityText == null) {
                RPC.Error.Severity.WARN
            } else {
                try {
                    RPC.Error.Severity.valueOf(severityText.uppercase())
                } catch (e: IllegalArgumentException) {
                    throw InvalidFormatException("Invalid severity value: $severityText. Valid values are: ${RPC.Error.Severity.entries.joinToString(", ")}")
                }
            }
        }

        /**
         * When areExpected is true, fields is the list of allowed names; when it is false, it is
         * the list of forbidden names. Only the first offending name is reported. A value node,
         * such as a bare string where an object belongs, is rejected before any names are checked.
         */
        private fun JsonNode.checkFields(
            fields: List<String>,
            areExpected: Boolean,
        ) {
            // object node cannot have values
            if (this.isValueNode) throw IllegalFieldException("Object node cannot have values. Found: ${this.asText()}")
            this.fieldNames().asSequence().firstOrNull { field ->
                if (areExpected) field !in fields else field in fields
            }?.let { invalidField ->
                throw IllegalFieldException("Found invalid field: $invalidField. Please check the indentation or name of the field.")
            }
        }
    }

    override fun deserialize(
        parser: JsonParser,
        ctx: DeserializationContext?,
    ): RPC.Error {
        // The whole subtree is read first, so the parsing code works only on JsonNode.
        val node = parser.codec.readTree<JsonNode>(parser)
        return try {
            node.parseRPCError()
        } catch (e: BaseException) {
            // Only BaseException subclasses are wrapped with the location; other exceptions pass
            // through unchanged.
            throw InvalidAttributeException(FileLocation(parser), e.message, e)
        }
    }
}
