<#-- Per module, when the JVM client is on: a client sending every RPC through the leo HTTP client. -->
<#include "macros.ftl">
<#if generateKotlinJvmClient>
<#list project.modules as module>
<#assign packageName = module.rpcPackage.packageName>
<@output file="jvm-client/src/main/kotlin/${packageName?replace('.', '/')}/${stringHelper.pascalCase(module.name)}JvmClient.kt">
package ${packageName}

import ${helper.getKtPackageName()}.call
import com.lormedex.leo.kedwig.APIClientConfiguration
import com.lormedex.leo.kedwig.OkHttpAPIClient

/**
 * Sends the RPCs of ${module.name} as JSON to [baseUrl] through the leo HTTP client.
 */
class ${stringHelper.pascalCase(module.name)}JvmClient(
    baseUrl: String,
<#if helper.hasClientToServerRPC(module)>
    private val webToken: () -> ${helper.getAuthPackageName()}.WebToken,
</#if>
<#if helper.hasServerToServerRPC(module)>
    private val slt: () -> String,
</#if>
) {
<@rpcClients module module.rpcs/>
<#list module.rpcs as rpc>

    fun ${stringHelper.camelCase(rpc.name)}(request: ${rpc.name}RPC.Request): ${rpc.name}RPC.Response =
        ${stringHelper.camelCase(rpc.name)}Client.call(request, ${authorization(rpc)}, ${rpc.name}RPC::exceptionOf)
</#list>
}
</@output>
</#list>
</#if>
