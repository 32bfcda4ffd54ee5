<#-- Per CRUD: the custom type holding its fields. -->
<#include "attribute.ftl">
<@output file="${module.path.name}/${stringHelper.kebabCase(crud.name)}-type.yml">
name: ${crud.name}
attributes:
<#list crud.fields as field>
<@attribute field/>
</#list>
</@output>
