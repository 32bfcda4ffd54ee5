<#-- Per CRUD: Get and List always, Create/Update/Delete when the CRUD allows them, and the options of
     each lookup that is chosen. List returns one page of the table's itemsPerPage items, narrowed by
     the table's filters and search texts (a search text needs the attribute's minimumCharacters). -->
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
<@output file="${moduleName}/${stringHelper.kebabCase('List' + crud.name)}-rpc.yml">
name: List${crud.name}
request:
- name: page
  type: Int32
  defaultValue: 0
  validations:
    minValue: 0
<#list crud.webUI.table.filterableAttributes as filter>
<@attribute field=fieldHelper.crudField(filter.name) optional=true/>
</#list>
<#list crud.webUI.table.searchableAttributes as search>
- name: ${search.name}
  type: String
  optional: true
<#if search.minimumCharacters == 0>
  validations:
    nonEmpty: false
<#elseif search.minimumCharacters gt 1>
  validations:
    minSize: ${search.minimumCharacters?c}
</#if>
</#list>
response:
- name: items
  type: List
  elementType: ${crud.name}
- name: total
  type: Int32
<@privilege "VIEW"/>
</@output>
<#list crud.fields?filter(f -> typeHelper.isLookup(f) && !dbHelper.isLookupDependent(f)) as lookup>
<#assign optionType = crud.name + stringHelper.pascalCase(lookup.name) + "Option">
<@output file="${moduleName}/${stringHelper.kebabCase('List' + optionType + 's')}-rpc.yml">
name: List${optionType}s
response:
- name: options
  type: List
  elementType: ${optionType}
<@privilege "VIEW"/>
</@output>
</#list>
<#if crud.isCreatable()>
<@output file="${moduleName}/${stringHelper.kebabCase('Create' + crud.name)}-rpc.yml">
name: Create${crud.name}
request:
<#list createRequestFields() as field>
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
