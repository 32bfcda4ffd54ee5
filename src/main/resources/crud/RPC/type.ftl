<#-- Per CRUD: the custom type holding its fields, and per chosen lookup the type of one option: the
     key and value columns of the referenced table. -->
<#include "attribute.ftl">
<@output file="${module.path.name}/${stringHelper.kebabCase(crud.name)}-type.yml">
name: ${crud.name}
attributes:
<#list crud.fields as field>
<@attribute field/>
</#list>
</@output>
<#macro column name type>
- name: ${name}
  type: ${type.rpcType}
<#if type.rpcType == "Enum">
  cases:
<#list type.options as option>
  - name: ${stringHelper.screamingCase(option.name)}
</#list>
</#if>
</#macro>
<#list crud.fields?filter(f -> typeHelper.isLookup(f) && !dbHelper.isLookupDependent(f)) as lookup>
<#assign optionType = crud.name + stringHelper.pascalCase(lookup.name) + "Option">
<#assign reference = dbHelper.dbField(lookup).reference>
<@output file="${module.path.name}/${stringHelper.kebabCase(optionType)}-type.yml">
name: ${optionType}
attributes:
<@column "key" reference.key.type/>
<@column "value" reference.value.type/>
</@output>
</#list>
