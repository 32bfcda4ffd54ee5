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
<#-- The fields of the Create request: the create form's, except generated values and dependent
     lookups, which the server fills. -->
<#function createRequestFields>
<#local createForm = webUIHelper.getFieldsFromFormSection(crud.webUI.createForm)?map(f -> f.name)>
<#return crud.fields?filter(f -> createForm?seq_contains(f.name) && !f.autogenerate && !dbHelper.isLookupDependent(f))>
</#function>
