<#-- The type of a CRUD field: its own, or for a lookup the type of the referenced column; a lookup
     that depends on another lookup takes the type of the column it names in that lookup's reference. -->
<#function crudFieldType field>
<#local dbField = dbHelper.dbField(field)>
<#if field.type?? || dbField.reference??>
<#return typeHelper.getFieldOrMethodType(field)>
</#if>
<#local reference = dbHelper.dbField(dbField.dependsOn.field).reference>
<#return (reference.value.column == dbField.dependsOn.column)?then(reference.value.type, reference.key.type)>
</#function>
