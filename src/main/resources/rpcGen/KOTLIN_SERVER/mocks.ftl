<#-- Per module, when mocks are on: a service answering every RPC with valid values. -->
<#if generateMocks>
<#list project.modules as module>
<#assign packageName = module.rpcPackage.packageName>
<@output file="mocks/src/main/kotlin/${packageName?replace('.', '/')}/${stringHelper.pascalCase(module.name)}Mock.kt">
package ${packageName}

class ${stringHelper.pascalCase(module.name)}Mock : ${stringHelper.pascalCase(module.name)}Service {
<#list module.rpcs as rpc>

    override fun ${stringHelper.camelCase(rpc.name)}(request: ${rpc.name}RPC.Request): ${rpc.name}RPC.Response =
        ${rpc.name}RPC.Response(
<#list rpc.response as attribute>
            ${attribute.name} = ${testHelper.getValidValueForAttribute(module, attribute, noCustomType, rpc)},
</#list>
        )
</#list>
}
</@output>
</#list>
</#if>
