<#-- Per module: custom types, enums, error types, each RPC's Request/Response and the service interface. -->
<#include "macros.ftl">
<#list project.modules as module>
<#assign packageName = module.rpcPackage.packageName>
<#assign sourceRoot = "interface/src/main/kotlin/" + packageName?replace('.', '/')>
<#list module.customTypes as customType>
<@output file="${sourceRoot}/${customType.name}.kt" cleaupEmptyBlocks="true">
package ${packageName}

import kotlinx.serialization.Serializable

<@attributeClass name=customType.name attributes=customType.attributes/>
</@output>
</#list>
<#list module.enums as enum>
<@output file="${sourceRoot}/${enum.name}.kt" cleaupEmptyBlocks="true">
package ${packageName}

import kotlinx.serialization.Serializable

<@enumDeclaration name=enum.name cases=enum.cases/>
</@output>
</#list>
<#list module.errorTypes as errorType>
<@output file="${sourceRoot}/commonErrors/${errorType.name}Error.kt" cleaupEmptyBlocks="true">
package ${packageName}.commonErrors

import kotlinx.serialization.Serializable

sealed class ${errorType.name}Error(code: String) : RuntimeException(code) {
<#list errorType.errors as error>
<@indent padding=4>
class ${stringHelper.pascalCase(error.code)}Exception(
<#list error.attributes as attribute>
<@property attribute/>
</#list>
) : ${errorType.name}Error("${error.code}") {
<@indent padding=4><@nestedEnums error.attributes/></@indent>
}
</@indent>
</#list>
}
</@output>
</#list>
<#list module.rpcs as rpc>
<@output file="${sourceRoot}/${rpc.name}RPC.kt" cleaupEmptyBlocks="true">
package ${packageName}

import kotlinx.serialization.Serializable

/**
 * ${rpc.name}<#if rpc.comment??>: ${rpc.comment}</#if>
 * Authentication: ${rpc.requiresAuthentication}<#if rpc.requiresPrivileges?has_content>, privileges: ${rpc.requiresPrivileges?join(", ")}</#if>
 */
object ${rpc.name}RPC {
    const val NAME = "${rpc.name}"

<@indent padding=4>
<@attributeClass name="Request" attributes=rpc.request/>

<@attributeClass name="Response" attributes=rpc.response/>
<#list helper.getNonCommonUnitErrors(rpc.errors) as error>

class ${stringHelper.pascalCase(error.code)}Exception(
<#list error.attributes as attribute>
<@property attribute/>
</#list>
) : RuntimeException("${error.code}") {
<@indent padding=4><@nestedEnums error.attributes/></@indent>
}
</#list>
</@indent>
}
</@output>
</#list>
<@output file="${sourceRoot}/${stringHelper.pascalCase(module.name)}Service.kt">
package ${packageName}

interface ${stringHelper.pascalCase(module.name)}Service {
<#list module.rpcs as rpc>
<#assign exceptions = []>
<#list rpc.errors as error>
<#if helper.isImported(error)>
<#assign exceptions = exceptions + helper.getFullyQualifiedExceptionsForImportedError(error, module)>
<#else>
<#assign exceptions = exceptions + [rpc.name + "RPC." + stringHelper.pascalCase(error.code) + "Exception"]>
</#if>
</#list>
<#if exceptions?has_content>
    @Throws(<#list exceptions as exception>${exception?trim}::class<#sep>, </#list>)
</#if>
    fun ${stringHelper.camelCase(rpc.name)}(request: ${rpc.name}RPC.Request): ${rpc.name}RPC.Response
<#sep>

</#list>
}
</@output>
</#list>
