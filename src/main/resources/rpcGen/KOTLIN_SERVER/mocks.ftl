<#-- Per module, when mocks are on: a service answering every RPC with valid values; the auth
     module's ValidateSLT and ValidateWT answer with an identity holding every privilege. -->
<#include "macros.ftl">
<#if generateMocks>
<#list project.modules as module>
<#assign packageName = module.rpcPackage.packageName>
<@output file="mocks/src/main/kotlin/${packageName?replace('.', '/')}/${stringHelper.pascalCase(module.name)}Mock.kt">
package ${packageName}

class ${stringHelper.pascalCase(module.name)}Mock : ${stringHelper.pascalCase(module.name)}Service {
<#list module.rpcs as rpc>

    override ${serviceFunction(rpc)} =
        ${rpc.name}RPC.Response(
<#list rpc.response as attribute>
<#if testHelper.isAuthRPC(rpc, module) && helper.isCustom(attribute) && attribute.type.name == "UserIdentity">
<#assign userIdentity = module.customTypes?filter(type -> type.name == "UserIdentity")?first>
            ${attribute.name} = UserIdentity(
<#list userIdentity.attributes as identityAttribute>
                ${identityAttribute.name} = <#if identityAttribute.name == "privileges">listOf(${testHelper.getAllPrivileges()})<#else>${testHelper.getValidValueForAttribute(module, identityAttribute, userIdentity, rpc)}</#if>,
</#list>
            ),
<#else>
            ${attribute.name} = ${testHelper.getValidValueForAttribute(module, attribute, noCustomType, rpc)},
</#if>
</#list>
        )
</#list>
}
</@output>
</#list>
</#if>
