<#-- The interface artifact: per module its custom types, enums, error types, each RPC's Request,
     Response and errors, and the service interface; beside them the validation exceptions and the
     HTTP call the clients share. -->
<#include "macros.ftl">
<#assign ktPackage = helper.getKtPackageName()>
<#assign sharedRoot = "interface/src/main/kotlin/" + ktPackage?replace('.', '/')>
<@output file="${sharedRoot}/ValidationExceptions.kt">
package ${ktPackage}
<#list ["String", "Int32", "Int64", "Float", "List", "Bytes"] as typeName>

/** Thrown when an attribute of type ${typeName} breaks one of its validations. */
class ${helper.getExceptionNameForValidationFunc(false, typeName)}(message: String) : IllegalArgumentException(message)
</#list>
</@output>
<@output file="${sharedRoot}/RPCCall.kt">
package ${ktPackage}

import com.lormedex.leo.kedwig.APIClientException
import com.lormedex.leo.kedwig.Method
import com.lormedex.leo.kedwig.SyncAPIClient
import com.lormedex.leo.kedwig.request
import com.lormedex.leo.kotlinxserializationjson.getString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

<#noparse>
/** The JSON of the RPCs. Attributes equal to their defaults are written too, as the other clients read every attribute. */
val rpcJson = Json { encodeDefaults = true }

/**
 * Sends [rpcRequest] as a JSON POST through the leo HTTP client, whose base URL is the RPC's URL,
 * with [authorization] as the Authorization header unless it is null. Status 200 carries the
 * response. Any other status carries an error {"code": <error code>, <its attributes>}, thrown as
 * the exception [exceptionOf] gives for that code, or else as APIClientException.
 */
inline fun <reified Req, reified Res> SyncAPIClient.call(
    rpcRequest: Req,
    authorization: String?,
    exceptionOf: (code: String, attributes: JsonObject) -> Exception?,
): Res {
    val response = sendRequest(
        request {
            method = Method.POST
            headers {
                header("Content-Type", "application/json")
                if (authorization != null) header("Authorization", authorization)
            }
            body(rpcJson.encodeToString(rpcRequest))
        },
    )
    if (response.statusCode == 200) return Json.decodeFromString(response.stringBody)
    val error = runCatching { Json.parseToJsonElement(response.stringBody).jsonObject }.getOrNull()
    throw error?.let { exceptionOf(it.getString("code"), JsonObject(it - "code")) }
        ?: APIClientException("Status ${response.statusCode}: ${response.stringBody}")
}
</#noparse>
</@output>
<#list project.modules as module>
<#assign packageName = module.rpcPackage.packageName>
<#assign sourceRoot = "interface/src/main/kotlin/" + packageName?replace('.', '/')>
<#list module.customTypes as customType>
<@output file="${sourceRoot}/${customType.name}.kt" cleaupEmptyBlocks="true">
package ${packageName}

import kotlinx.serialization.Serializable

<#if helper.hasComments(customType)>
<@kdoc customType.comment!"" customType.attributes/>
</#if>
<@attributeClass name=customType.name attributes=customType.attributes/>
</@output>
</#list>
<#list module.enums as enum>
<@output file="${sourceRoot}/${enum.name}.kt" cleaupEmptyBlocks="true">
package ${packageName}

import kotlinx.serialization.Serializable

<@enumDeclaration name=enum.name cases=enum.cases comment=enum.comment!""/>
</@output>
</#list>
<#list module.errorTypes as errorType>
<@output file="${sourceRoot}/commonErrors/${errorType.name}Error.kt" cleaupEmptyBlocks="true">
package ${packageName}.commonErrors

import kotlinx.serialization.Serializable

sealed class ${errorType.name}Error : RuntimeException() {
<#list errorType.errors as error>
<@indent padding=4>
<@exceptionClass name=stringHelper.pascalCase(error.code) + "Exception" parent=errorType.name + "Error" error=error/>
</@indent>
</#list>
}
</@output>
</#list>
<#list module.rpcs as rpc>
<@output file="${sourceRoot}/${rpc.name}RPC.kt" cleaupEmptyBlocks="true">
package ${packageName}

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
<#if rpc.comment??>
 * ${helper.removeCommentDelimiters(rpc.comment)?replace("\n", "\n * ")}
 *
</#if>
 * Authentication: ${rpc.requiresAuthentication}<#if rpc.requiresPrivileges?has_content>, privileges: ${rpc.requiresPrivileges?join(", ")}</#if>
 */
object ${rpc.name}RPC {
    const val NAME = "${rpc.name}"

<@indent padding=4>
<#if helper.hasComments(rpc.request)>
<@kdoc "" rpc.request/>
</#if>
<@attributeClass name="Request" attributes=rpc.request/>

<#if helper.hasComments(rpc.response)>
<@kdoc "" rpc.response/>
</#if>
<@attributeClass name="Response" attributes=rpc.response/>
<#list helper.getNonCommonUnitErrors(rpc.errors) as error>

<@exceptionClass name=stringHelper.pascalCase(error.code) + "Exception" parent="RuntimeException" error=error/>
</#list>

/** The exception of the error [code] with its [attributes], or null for a code this RPC does not have. */
fun exceptionOf(code: String, attributes: JsonObject): Exception? = when (code) {
<#assign rpcExceptions = exceptions(rpc, module)>
<#list helper.getErrorsForRPC(rpc, module) as error>
    "${error.code}" -> Json.decodeFromJsonElement<${rpcExceptions[error?index]}>(attributes)
</#list>
    else -> null
}
</@indent>
}
</@output>
</#list>
<@output file="${sourceRoot}/${stringHelper.pascalCase(module.name)}Service.kt">
package ${packageName}

<#if module.rpcPackage.comment??>
<@kdoc module.rpcPackage.comment/>
</#if>
interface ${stringHelper.pascalCase(module.name)}Service {
<#list module.rpcs as rpc>
<#assign rpcExceptions = exceptions(rpc, module)>
<#if rpcExceptions?has_content>
    @Throws(<#list rpcExceptions as exception>${exception}::class<#sep>, </#list>)
</#if>
    ${serviceFunction(rpc)}
<#sep>

</#list>
}
</@output>
</#list>
