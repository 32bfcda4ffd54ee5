<#-- Shared names and conversions of the Kotlin server templates; included by the others. -->
<#include "../field-type.ftl">
<#assign rpcRoot = (project.configuration.rpcPackageName)!project.configuration.ktPackageName>
<#assign moduleName = module.path.name>
<#assign rpcPackage = rpcRoot + "." + stringHelper.camelCase(moduleName)>
<#assign serverPackage = project.configuration.ktPackageName + "." + stringHelper.camelCase(moduleName)>
<#-- Whether the Create request's value of field may be null: an Enum default makes it optional. -->
<#function requestOptional field>
<#return field.optional || (typeHelper.isEnum(field) && field.type.default??)>
</#function>
<#-- A Kotlin string literal of text. -->
<#function kt text>
<#return '"' + text?j_string?replace("$", "\\$") + '"'>
</#function>
<#-- The Kotlin class of a column of this type: a timestamp column holds an OffsetDateTime, an enum
     column the case's name. -->
<#function columnClass type>
<#return (type.kotlinType.name() == "Instant")?then("java.time.OffsetDateTime", type.kotlinType.primitive)>
</#function>
<#-- value as its column holds it. -->
<#function toColumn type value optional>
<#return value + (optional && type.kotlinType.dbTypeConverter?has_content)?then("?", "") + type.kotlinType.dbTypeConverter>
</#function>
<#-- The column value as a value of this type; an enum column as a case of enumClass. -->
<#function fromColumn type value optional enumClass>
<#if typeHelper.getSimpleClassName(type) == "Enum">
<#return optional?then(value + "?.let(" + enumClass + "::valueOf)", enumClass + ".valueOf(" + value + ")")>
</#if>
<#return value + (optional && type.kotlinType.converter?has_content)?then("?", "") + type.kotlinType.converter>
</#function>
