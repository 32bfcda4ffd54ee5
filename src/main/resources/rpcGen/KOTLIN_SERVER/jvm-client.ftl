<#-- Per module, when the JVM client is on: a client that hands each request to a transport. -->
<#if generateKotlinJvmClient>
<#list project.modules as module>
<#assign packageName = module.rpcPackage.packageName>
<#assign serviceName = stringHelper.pascalCase(module.name) + "Service">
<@output file="jvm-client/src/main/kotlin/${packageName?replace('.', '/')}/${stringHelper.pascalCase(module.name)}JvmClient.kt">
package ${packageName}

/**
 * Sends each request through [transport], which receives the RPC name and the request and returns
 * the response.
 */
class ${stringHelper.pascalCase(module.name)}JvmClient(
    private val transport: (rpcName: String, request: Any) -> Any,
) : ${serviceName} {
<#list module.rpcs as rpc>

    override fun ${stringHelper.camelCase(rpc.name)}(request: ${rpc.name}RPC.Request): ${rpc.name}RPC.Response =
        transport(${rpc.name}RPC.NAME, request) as ${rpc.name}RPC.Response
</#list>
}
</@output>
</#list>
</#if>
