<#-- Per module: package.yml, and privileges.yml when any CRUD of the module requires privileges. -->
<#assign moduleName = module.path.name>
<@output file="${moduleName}/package.yml">
name: ${moduleName}
packageName: ${(project.configuration.rpcPackageName)!project.configuration.ktPackageName}.${stringHelper.camelCase(moduleName)}
</@output>
<#assign privilegedCruds = module.crudFiles?filter(c -> c.crud.isPrivilegeRequired())>
<#if privilegedCruds?has_content>
<@output file="${moduleName}/privileges.yml">
privileges:
<#list privilegedCruds as c>
<#assign entity = stringHelper.screamingCase(c.crud.name)>
- VIEW_${entity}
<#if c.crud.isCreatable()>
- CREATE_${entity}
</#if>
<#if c.crud.isUpdatable()>
- UPDATE_${entity}
</#if>
<#if c.crud.isDeletable()>
- DELETE_${entity}
</#if>
</#list>
</@output>
</#if>
