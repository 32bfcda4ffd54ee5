<#-- Per module, when the service boilerplate is on: an implementation to fill in. -->
<#if generateServiceBoilerplate>
<#list project.modules as module>
<#assign packageName = module.rpcPackage.packageName>
<@output file="service/src/main/kotlin/${packageName?replace('.', '/')}/${stringHelper.pascalCase(module.name)}ServiceImpl.kt">
package ${packageName}

class ${stringHelper.pascalCase(module.name)}ServiceImpl : ${stringHelper.pascalCase(module.name)}Service {
<#list module.rpcs as rpc>

    override fun ${stringHelper.camelCase(rpc.name)}(request: ${rpc.name}RPC.Request): ${rpc.name}RPC.Response {
        TODO("${rpc.name} is not implemented yet")
    }
</#list>
}
</@output>
</#list>
</#if>
