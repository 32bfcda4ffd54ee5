package com.lormedex.eaglegen.validator.rpcGen

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.CustomType
import com.lormedex.eaglegen.ast.rpcGen.FilePathHandler
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.ast.rpcGen.RPCAttributeTypeName
import com.lormedex.eaglegen.ast.rpcGen.Type
import com.lormedex.eaglegen.validator.rpcGen.exceptions.EntityNotFoundException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.UnexpectedValueException

import java.nio.file.Files
import java.nio.file.Path

/**
 * Each rules string is appended to every error for its entity, so the user sees the full expected
 * shape rather than only the failing attribute.
 */
private const val VALIDATE_SLT_RPC_RULES =
    """
RPC ValidateSLT in package auth should contain the following attributes with the respective types: 
1. In request, slt: String (cannot be optional) 
2. In response, userIdentity: UserIdentity (cannot be optional) and slt: String (must be optional)
It should contain attritbute requiresAuthentication with value: SERVER_TO_SERVER
It should contain error code: INVALID_SLT, INVALID_LLT, USER_DISABLED
"""
private const val VALIDATE_WT_RPC_RULES =
    """
RPC ValidateWT in package auth should contain the following attributes with the respective types: 
1. In request, wt: String (cannot be optional) 
2. In response, userIdentity: UserIdentity (cannot be optional) and wt: WebToken (should be optional)
It should contain attritbute requiresAuthentication with value: SERVER_TO_SERVER
It should contain error code: INVALID_WT, USER_DISABLED
"""
private const val USER_IDENTITY_TYPE_RULES =
    """
Type: UserIdentity in Package: auth should contain the following attributes with the respective types:
1. id: UUID / String / Int32 / Int64 (cannot be optional)
2. privileges: List and elementType: String (cannot be optional)
"""

private const val WEB_TOKEN_TYPE_RULES =
    """
Type: WebToken in Package: auth should contain the following attributes with the repective types:
1. wt: String (cannot be optional)
2. expiresAt: Timestamp (cannot be optional)
"""

/**
 * Validates the 'auth' module in RPC-gen projects.
 *
 * Ensures the required auth types and RPCs are present and valid.
 */
class AuthModuleValidator(
    private val inputDirectory: Path,
    private val project: RPCProject,
) {

    /**
     * For example, an inputDirectory of "src" gives "src/auth". This is the location used for
     * lookup errors in this module.
     */
    private val authModulePath = inputDirectory.resolve(AUTH_MODULE)

    /**
     * Validates that the 'auth' module exists and contains the required types and RPCs.
     */
    fun validateAuthModule() {
        // The module is looked up in the parsed project before the disk check, so a project with
        // no 'auth' module reports this error at inputDirectory. The message names
        // CLIENT_TO_SERVER because that authentication level is what makes this module mandatory.
        val authModule = project.modules.firstOrNull { module -> module.name == AUTH_MODULE } ?: throw EntityNotFoundException("The 'auth' module is missing.\n                |" +
                "One of the RPCs requires ${RPC.Authentication.CLIENT_TO_SERVER} authentication, which depends on the '$AUTH_MODULE' package.",
            FileLocation(inputDirectory))

        // Being present in the project model is not enough. The directory inputDirectory/auth must
        // also exist, because the type and RPC lookup errors below are reported at authModulePath.
        if (Files.notExists(authModulePath)) {
            throw EntityNotFoundException("Auth module directory not found", FileLocation(inputDirectory))
        }

        // Each check throws on its first failure, so the order here decides which problem is
        // reported. Types come before RPCs, so a missing UserIdentity or WebToken surfaces as a
        // missing type rather than as an RPC attribute error.
        validateRequiredType(authModule, USER_IDENTITY_TYPE) { validateUserIdentityType(it) }
        validateRequiredType(authModule, WEB_TOKEN_TYPE) { validateWebTokenType(it) }
        validateRequiredRPC(authModule, VALIDATE_SLT_RPC) { validateSLTRPC(it) }
        validateRequiredRPC(authModule, VALIDATE_WT_RPC) { validateWTRPC(it) }
    }

    /**
     * Validates a required type exists and contains the expected attributes.
     * @param authModule The RPCProject.Module representing the auth module.
     * @param typeName The name of the required type.
     * @param validator The validation function to apply to the type.
     */
    private fun validateRequiredType(authModule: RPCProject.Module, typeName: String, validator: (CustomType) -> Unit) {
        // Only the first type with this name is examined.
        val type = authModule.customTypes.firstOrNull { type -> type.name == typeName } ?: throw EntityNotFoundException("Type '$typeName' not found in package $AUTH_MODULE.", FileLocation(authModulePath))
        validator(type)
    }

    /**
     * Validates a required RPC exists and contains the expected attributes.
     * @param authModule The RPCProject.Module representing the auth module.
     * @param rpcName The name of the required RPC.
     * @param validator The validation function to apply to the RPC.
     */
    private fun validateRequiredRPC(authModule: RPCProject.Module, rpcName: String, validator: (RPC) -> Unit) {
        // Only the first RPC with this name is examined.
        val rpc = authModule.rpcs.firstOrNull { rpc -> rpc.name == rpcName } ?: throw EntityNotFoundException("RPC '$rpcName' not found in package $AUTH_MODULE.", FileLocation(authModulePath))
        validator(rpc)
    }

    /**
     * Validates an attribute's type and optionality.
     * @param handler The FilePathHandler associated with the file being validated, used for error reporting.
     * @param entityName The name of the type or RPC being validated (for error messages).
     * @param attributes The list of attributes to search.
     * @param attributeName The name of the attribute to validate.
     * @param shouldBeOptional If true, the attribute must be optional; if false, it must not be optional.
     * @param rules The rules enforced for the entity being validated (for error messages)
     * @param typeValidator The validation function to check the attribute's type.
     */
    private fun validateAttribute(handler: FilePathHandler, entityName: String, attributes: List<Attribute>, attributeName: String, shouldBeOptional: Boolean, rules: String, typeValidator: (Type) -> Boolean) {
        // A missing attribute throws EntityNotFoundException, while a wrong type or optionality
        // throws UnexpectedValueException. The type is checked first, so an attribute with both
        // problems reports only the type error.
        val attribute = attributes.firstOrNull { attr -> attr.name == attributeName } ?: throw EntityNotFoundException("$entityName is missing attribute: $attributeName. $rules", FileLocation(handler.filePath))
        handler.assertTruthWithExceptionLocation(typeValidator(attribute.type)) { "$entityName attribute: $attributeName has invalid type. $rules" }
        // The message reads "needs to be optional" when shouldBeOptional is true and "cannot be
        // optional" when it is false.
        handler.assertTruthWithExceptionLocation(attribute.optional == shouldBeOptional) { "$entityName attribute: $attributeName ${if (shouldBeOptional) "needs to" else "cannot"} be optional. $rules" }
    }

    /**
     * This is shared by ValidateSLT and ValidateWT. The token attribute has the same name in
     * request and response: in the request it must be a non-optional String, and in the response
     * it must be optional and match tokenType.
     */
    private fun validateCommonTokenRPC(rpc: RPC, tokenAttr: String, tokenType: Type, requiredErrors: List<String>, rules: String) {
        // Validate: request
        validateAttribute(rpc, "RPC: ${rpc.name}", rpc.request, tokenAttr, false, rules) { it.typeName == Type.String().typeName }
        // Validate: Response
        validateAttribute(rpc, "RPC: ${rpc.name}", rpc.response, USER_IDENTITY_ATTRIBUTE, false, rules) { it is Type.Custom && it.name == USER_IDENTITY_TYPE }
        // Unlike the typeName checks, this compares the whole Type value: Type.String() for
        // ValidateSLT and Type.Custom(WebToken) for ValidateWT.
        validateAttribute(rpc, "RPC: ${rpc.name}", rpc.response, tokenAttr, true, rules) { it == tokenType }
        // Validate: requiresAuthentication
        rpc.assertTruthWithExceptionLocation(rpc.requiresAuthentication == RPC.Authentication.SERVER_TO_SERVER) { "RPC: ${rpc.name}, requiresAuthentication needs to be SERVER_TO_SERVER. $rules" }
        // Validate: Errors
        rpc.assertTruthWithExceptionLocation(rpc.errors.map { it.code }.containsAll(requiredErrors)) { "RPC: ${rpc.name}, is missing necessary error codes. $rules" }

    }

    /**
     * Validates the structure of the 'ValidateSLT' RPC
     * @param rpc The RPC object representing the 'ValidateSLT' RPC.
     */
    private fun validateSLTRPC(rpc: RPC) {
        validateCommonTokenRPC(rpc, SLT_ATTRIBUTE, Type.String(), validateSLTRPCErrors, VALIDATE_SLT_RPC_RULES)
    }

    /**
     * Validates the structure of the 'ValidateWT' RPC
     * @param rpc The RPC object representing the 'ValidateWT' RPC.
     */
    private fun validateWTRPC(rpc: RPC) {
        validateCommonTokenRPC(rpc, WEB_TOKEN_ATTRIBUTE, Type.Custom(WEB_TOKEN_TYPE), validateWTRPCErrors, VALIDATE_WT_RPC_RULES)
    }

    /**
     * Validates the structure of the 'UserIdentity' type
     * @param type The CustomType object representing the 'UserIdentity' type.
     */
    private fun validateUserIdentityType(type: CustomType) {
        // Any of these four type names is accepted for id. The Type is matched by typeName, so
        // other properties of the Type are not compared.
        validateAttribute(type, USER_IDENTITY_TYPE, type.attributes, ID_ATTRIBUTE, false, USER_IDENTITY_TYPE_RULES) { attr ->
            val allowedTypes = listOf(RPCAttributeTypeName.INT32, RPCAttributeTypeName.INT64, RPCAttributeTypeName.STRING, RPCAttributeTypeName.UUID)
            attr.typeName in allowedTypes
        }
        // The attribute must be a List whose elementType has the String type name. Lists of lists
        // or of other types fail.
        validateAttribute(type, USER_IDENTITY_TYPE, type.attributes, PRIVILEGES_ATTRIBUTE, false, USER_IDENTITY_TYPE_RULES) { it is Type.List && it.elementType.typeName == Type.String().typeName }
    }
    /**
     * Validates the structure of the 'WebToken' type
     * @param type The CustomType object representing the 'WebToken' type
     */
    private fun validateWebTokenType(type: CustomType) {
        validateAttribute(type, WEB_TOKEN_TYPE, type.attributes, WEB_TOKEN_ATTRIBUTE, false, WEB_TOKEN_TYPE_RULES) { it.typeName == Type.String().typeName }
        validateAttribute(type, WEB_TOKEN_TYPE, type.attributes, EXPIRES_AT_ATTRIBUTE, false, WEB_TOKEN_TYPE_RULES) { it.typeName == Type.Timestamp().typeName }
    }

    /**
     * Throws an [UnexpectedValueException] located at this handler's file if [value] is false.
     */
    private fun FilePathHandler.assertTruthWithExceptionLocation(value: Boolean, lazyMessage: () -> String) {
        // lazyMessage is evaluated only on failure, so the rule text is interpolated only when an
        // error is actually thrown.
        if (!value) {
            throw UnexpectedValueException(lazyMessage(), FileLocation(filePath))
        }
    }

    companion object {
        private const val WEB_TOKEN_TYPE = "WebToken"
        private const val USER_IDENTITY_TYPE = "UserIdentity"
        private const val EXPIRES_AT_ATTRIBUTE = "expiresAt"
        private const val WEB_TOKEN_ATTRIBUTE = "wt"
        private const val USER_IDENTITY_ATTRIBUTE = "userIdentity"
        private const val PRIVILEGES_ATTRIBUTE = "privileges"
        private const val ID_ATTRIBUTE = "id"
        private const val SLT_ATTRIBUTE = "slt"
        private const val VALIDATE_SLT_RPC = "ValidateSLT"
        private const val VALIDATE_WT_RPC = "ValidateWT"
        /**
         * These are the ValidateWT error codes, passed to validateCommonTokenRPC as
         * requiredErrors.
         */
        private val validateWTRPCErrors = listOf(
            "INVALID_WT",
            "USER_DISABLED",
        )
        /**
         * These are the ValidateSLT error codes, passed to validateCommonTokenRPC as
         * requiredErrors.
         */
        private val validateSLTRPCErrors = listOf(
            "INVALID_SLT",
            "INVALID_LLT",
            "USER_DISABLED",
        )
        private const val AUTH_MODULE = "auth"
    }
}
