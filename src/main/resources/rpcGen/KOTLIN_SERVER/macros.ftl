<#-- Shared Kotlin declarations for the rpcGen templates; included by the others. -->
<#macro property attribute>
    val ${attribute.name}: ${helper.getFullyQualifiedTypeNameForAttribute(attribute)?trim}<#if attribute.optional>? = null<#elseif (helper.getKTDefault(attribute.type))??> = ${helper.getKTDefault(attribute.type)}</#if>,
</#macro>
<#-- The nested enum types of inline Enum attributes (named after the attribute, as the helpers expect). -->
<#macro nestedEnums attributes>
<#list attributes?filter(a -> helper.isEnum(a)) as attribute>
<@enumDeclaration name=stringHelper.pascalCase(attribute.name) cases=attribute.type.cases/>
</#list>
</#macro>
<#-- An enum whose cases carry no attributes is an enum class; otherwise a sealed class with a class per case. -->
<#macro enumDeclaration name cases>
<#if helper.hasAttributes(cases)>
sealed class ${name} {
<#list cases as enumCase>
    class ${stringHelper.pascalCase(enumCase.name)}(
<@indent padding=4><#list enumCase.attributes as attribute><@property attribute/></#list></@indent>
    ) : ${name}() {
<@indent padding=8><@nestedEnums enumCase.attributes/></@indent>
    }
</#list>
}
<#else>
enum class ${name} {
<#list cases as enumCase>
    ${enumCase.name},
</#list>
}
</#if>
</#macro>
<#-- A class holding attributes; a class without attributes is a plain class. -->
<#macro attributeClass name attributes>
<#if attributes?has_content>data </#if>class ${name}(
<#list attributes as attribute>
<@property attribute/>
</#list>
) {
<@indent padding=4><@nestedEnums attributes/></@indent>
}
</#macro>
