<#-- Per module: the module's RPC service, each RPC served by its CRUD's object, and the HTTP server
     that answers the generated clients with it. -->
<#include "macros.ftl">
<#assign serviceName = stringHelper.pascalCase(moduleName)>
<#-- The RPCs of a CRUD of the module, each as [RPC name, function of its CRUD object]. -->
<#function rpcsOf c>
<#local name = c.crud.name>
<#local rpcs = [["Get" + name, "get"], ["List" + name, "list"]]>
<#list c.crud.fields?filter(f -> f.method?? && !(c.crud.database.fields?filter(d -> d.name == f.name)?first.dependsOn??)) as lookup>
<#local rpcs = rpcs + [["List" + name + stringHelper.pascalCase(lookup.name) + "Options", "list" + stringHelper.pascalCase(lookup.name) + "Options"]]>
</#list>
<#if c.crud.isCreatable()><#local rpcs = rpcs + [["Create" + name, "create"]]></#if>
<#if c.crud.isUpdatable()><#local rpcs = rpcs + [["Update" + name, "update"]]></#if>
<#if c.crud.isDeletable()><#local rpcs = rpcs + [["Delete" + name, "delete"]]></#if>
<#return rpcs>
</#function>
<@output file="src/main/kotlin/${serverPackage?replace('.', '/')}/${serviceName}CRUDService.kt">
package ${serverPackage}

import ${rpcRoot}.auth.UserIdentity
import ${rpcPackage}.*

/**
 * The RPCs of module ${moduleName}, each served by its CRUD's object.
 */
class ${serviceName}CRUDService : ${serviceName}Service {
<#list module.crudFiles as c>
<#list rpcsOf(c) as rpc>
    override fun ${stringHelper.camelCase(rpc[0])}(request: ${rpc[0]}RPC.Request, userIdentity: UserIdentity) =
        ${c.crud.name}CRUD.${rpc[1]}(request, userIdentity)
<#sep>

</#sep>
</#list>
<#sep>

</#sep>
</#list>
}
</@output>
<@output file="src/main/kotlin/${serverPackage?replace('.', '/')}/${serviceName}HttpServer.kt">
package ${serverPackage}

import ${rpcRoot}.auth.AuthService
import ${rpcRoot}.auth.ValidateWTRPC
import ${rpcPackage}.*
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Serves the RPCs of module ${moduleName} on [port] as the generated clients send them: a JSON POST to
 * /${moduleName}/<RPC name> whose bearer token [auth] validates. A failure answers {"code": …} with 404
 * for a missing row, 403 for a missing privilege, 401 for a rejected token, 400 for an invalid
 * request and 500 otherwise. An answer writes out every attribute, defaults too.
 */
fun serve${serviceName}(port: Int, auth: AuthService): HttpServer {
    val json = Json { encodeDefaults = true }
    val service = ${serviceName}CRUDService()
    val server = HttpServer.create(InetSocketAddress(port), 0)
    server.createContext("/${moduleName}/") { exchange ->
        val (status, body) = try {
            val token = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ")
            val userIdentity = auth.validateWt(ValidateWTRPC.Request(token)).userIdentity
            val request = exchange.requestBody.readBytes().decodeToString()
            200 to when (exchange.requestURI.path.removePrefix("/${moduleName}/")) {
<#list module.crudFiles as c>
<#list rpcsOf(c) as rpc>
                ${rpc[0]}RPC.NAME -> json.encodeToString(service.${stringHelper.camelCase(rpc[0])}(json.decodeFromString(request), userIdentity))
</#list>
</#list>
                else -> throw NoSuchElementException("No RPC ${r"${exchange.requestURI.path}"}")
            }
        } catch (e: Exception) {
            val status = when (e) {
                is NoSuchElementException -> 404
                is SecurityException -> 403
                is ValidateWTRPC.InvalidWtException, is ValidateWTRPC.UserDisabledException -> 401
                is IllegalArgumentException -> 400
                else -> 500
            }
            status to buildJsonObject { put("code", e.message) }.toString()
        }
        val bytes = body.encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
    server.start()
    return server
}
</@output>
