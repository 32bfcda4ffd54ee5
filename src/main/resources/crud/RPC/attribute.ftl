<#-- One RPC attribute (YAML list item) for a CRUD field; included by the other CRUD RPC templates. -->
<#include "../field-type.ftl">
<#macro attribute field>
<#local fieldType = crudFieldType(field)>
- name: ${field.name}
  type: ${fieldType.rpcType}
<#if field.optional>
  optional: true
</#if>
<#if fieldType.rpcType == "Enum">
  cases:
<#list fieldType.options as option>
  - name: ${stringHelper.screamingCase(option.name)}
</#list>
</#if>
</#macro>
