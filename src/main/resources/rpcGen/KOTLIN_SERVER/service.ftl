<#-- Per module, when the service boilerplate is on: an implementation to fill in. -->
<#include "macros.ftl">
<#if generateServiceBoilerplate>
<#list project.modules as module>
<#assign packageName = module.rpcPackage.packageName>
<@output file="service/src/main/kotlin/${packageName?replace('.', '/')}/${stringHelper.pascalCase(module.name)}ServiceImpl.kt">
package ${packageName}

class ${stringHelper.pascalCase(module.name)}ServiceImpl : ${stringHelper.pascalCase(module.name)}Service {
<#list module.rpcs as rpc>

    override ${serviceFunction(rpc)} {
        TODO("${rpc.name} is not implemented yet")
    }
</#list>
}
</@output>
</#list>
</#if>
