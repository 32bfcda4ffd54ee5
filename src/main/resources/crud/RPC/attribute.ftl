<#-- One RPC attribute (YAML list item) for a CRUD field, with its default and the validations the
     RPC format takes; included by the other CRUD RPC templates. An optional field keeps no default
     (the RPC format allows only one of them). In the Create request (create=true) an Enum default,
     which the RPC format cannot carry, makes the field optional instead. A filter (optional=true) is
     optional and keeps no default. -->
<#include "../field-type.ftl">
<#macro attribute field create=false optional=false>
<#local fieldType = crudFieldType(field)>
- name: ${field.name}
  type: ${fieldType.rpcType}
<#if optional || field.optional || (create && typeHelper.isEnum(field) && field.type.default??)>
  optional: true
<#elseif field.type?? && field.type.default?? && !typeHelper.isEnum(field)>
  defaultValue: <#if typeHelper.isString(field)>"${field.type.default?json_string}"<#else>${field.type.default?c}</#if>
</#if>
<#if fieldHelper.fieldRequiresValidation(field) && typeHelper.validationRequired(field.type)>
<#local validations><@validationsOf field/></#local>
<#if validations?has_content>
  validations:
${validations}<#t>
</#if>
</#if>
<#if fieldType.rpcType == "Enum">
  cases:
<#list fieldType.options as option>
  - name: ${stringHelper.screamingCase(option.name)}
</#list>
</#if>
</#macro>
<#-- The bounds that differ from the RPC defaults. A CRUD String's minSize 1 is the RPC nonEmpty default;
     Date and Timestamp take no validations in the RPC format. -->
<#macro validationsOf field>
<#local v = field.type.validations>
<#if typeHelper.isString(field)>
<#if v.minSize == 0>
    nonEmpty: false
<#elseif v.minSize gt 1>
    minSize: ${v.minSize?c}
</#if>
<#if !typeHelper.maxInt(v.maxSize)>
    maxSize: ${v.maxSize?c}
</#if>
<#if v.startsWith??>
    startsWith: "${v.startsWith?json_string}"
</#if>
<#if v.endsWith??>
    endsWith: "${v.endsWith?json_string}"
</#if>
<#if v.contains??>
    contains: "${v.contains?json_string}"
</#if>
<#if v.matches??>
    matches: "${v.matches.pattern?json_string}"
</#if>
<#elseif typeHelper.isInt(field)>
    minValue: ${v.minValue?c}
<#if !typeHelper.maxInt(v.maxValue)>
    maxValue: ${v.maxValue?c}
</#if>
<#elseif typeHelper.isLong(field) || typeHelper.isAmount(field)>
    minValue: ${v.minValue?c}
<#if !typeHelper.maxLong(v.maxValue)>
    maxValue: ${v.maxValue?c}
</#if>
<#elseif typeHelper.isDouble(field)>
<#if !typeHelper.minDouble(v.minValue)>
    minValue: ${v.minValue?c}
</#if>
<#if !typeHelper.maxDouble(v.maxValue)>
    maxValue: ${v.maxValue?c}
</#if>
</#if>
</#macro>
