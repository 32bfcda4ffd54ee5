<#-- Per module, when the Android client is on: a suspending client that hands each request to a transport. -->
<#if generateAndroidClient>
<#list project.modules as module>
<#assign packageName = module.rpcPackage.packageName>
<@output file="android-client/src/main/kotlin/${packageName?replace('.', '/')}/${stringHelper.pascalCase(module.name)}AndroidClient.kt">
package ${packageName}

/**
 * Sends each request through the suspending [transport], which receives the RPC name and the
 * request and returns the response.
 */
class ${stringHelper.pascalCase(module.name)}AndroidClient(
    private val transport: suspend (rpcName: String, request: Any) -> Any,
) {
<#list module.rpcs as rpc>

    suspend fun ${stringHelper.camelCase(rpc.name)}(request: ${rpc.name}RPC.Request): ${rpc.name}RPC.Response =
        transport(${rpc.name}RPC.NAME, request) as ${rpc.name}RPC.Response
</#list>
}
</@output>
</#list>
</#if>
