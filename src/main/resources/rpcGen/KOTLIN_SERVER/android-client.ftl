<#-- Per module with RPCs an app may send, when the Android client is on: a client suspending while
     it sends them through the leo HTTP client. SERVER_TO_SERVER RPCs are left to the JVM client. -->
<#include "macros.ftl">
<#if generateAndroidClient>
<#list project.modules as module>
<#assign packageName = module.rpcPackage.packageName>
<#assign rpcs = module.rpcs?filter(rpc -> !helper.isServerToServer(rpc))>
<#if rpcs?has_content>
<@output file="android-client/src/main/kotlin/${packageName?replace('.', '/')}/${stringHelper.pascalCase(module.name)}AndroidClient.kt">
package ${packageName}

import ${helper.getKtPackageName()}.call
import com.lormedex.leo.kedwig.APIClientConfiguration
import com.lormedex.leo.kedwig.OkHttpAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the RPCs of ${module.name} that an app may send as JSON to [baseUrl] through the leo HTTP
 * client, on the IO dispatcher.
 */
class ${stringHelper.pascalCase(module.name)}AndroidClient(
    baseUrl: String,
<#if helper.hasClientToServerRPC(module)>
    private val webToken: () -> ${helper.getAuthPackageName()}.WebToken,
</#if>
) {
<@rpcClients module rpcs/>
<#list rpcs as rpc>

    suspend fun ${stringHelper.camelCase(rpc.name)}(request: ${rpc.name}RPC.Request): ${rpc.name}RPC.Response =
        withContext(Dispatchers.IO) {
            ${stringHelper.camelCase(rpc.name)}Client.call(request, ${authorization(rpc)}, ${rpc.name}RPC::exceptionOf)
        }
</#list>
}
</@output>
</#if>
</#list>
</#if>
