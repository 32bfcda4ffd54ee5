<#-- Per CRUD: Get always, Create/Update/Delete when the CRUD allows them. -->
<#include "attribute.ftl">
<#assign moduleName = module.path.name>
<#assign entity = stringHelper.screamingCase(crud.name)>
<#assign itemName = stringHelper.camelCase(crud.name)>
<#assign primaryKey = dbHelper.getPrimaryKey()>
<#macro privilege operation>
<#if crud.isPrivilegeRequired()>
requiresPrivileges:
- ${operation}_${entity}
</#if>
</#macro>
<@output file="${moduleName}/${stringHelper.kebabCase('Get' + crud.name)}-rpc.yml">
name: Get${crud.name}
request:
<@attribute primaryKey/>
response:
- name: ${itemName}
  type: ${crud.name}
<@privilege "VIEW"/>
</@output>
<#if crud.isCreatable()>
<@output file="${moduleName}/${stringHelper.kebabCase('Create' + crud.name)}-rpc.yml">
name: Create${crud.name}
request:
<#list crud.fields?filter(f -> !f.autogenerate) as field>
<@attribute field=field create=true/>
</#list>
response:
<@attribute primaryKey/>
<@privilege "CREATE"/>
</@output>
</#if>
<#if crud.isUpdatable()>
<@output file="${moduleName}/${stringHelper.kebabCase('Update' + crud.name)}-rpc.yml">
name: Update${crud.name}
request:
- name: ${itemName}
  type: ${crud.name}
<@privilege "UPDATE"/>
</@output>
</#if>
<#if crud.isDeletable()>
<@output file="${moduleName}/${stringHelper.kebabCase('Delete' + crud.name)}-rpc.yml">
name: Delete${crud.name}
request:
<@attribute primaryKey/>
<@privilege "DELETE"/>
</@output>
</#if>
