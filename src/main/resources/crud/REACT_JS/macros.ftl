<#-- Shared names and conversions of the React templates; included by the others. The FE project is
     the scope of tsPackageName (@<fe>/…), and its TS RPC package is @<fe>/<fe>-rpcs, as the FE
     workspace names them. -->
<#include "../field-type.ftl">
<#assign fe = project.configuration.tsPackageName?keep_after("@")?keep_before("/")>
<#assign rpcPackage = "@${fe}/${fe}-rpcs">
<#assign rpc = stringHelper.camelCase(module.path.name)>
<#assign entity = crud.name>
<#assign primaryKey = dbHelper.getPrimaryKey()>
<#-- The titles of the cases of an enum field, in the model file. -->
<#function enumTitles field>
<#return entity + stringHelper.pascalCase(field.name) + "Titles">
</#function>
<#-- The RPC class of the options of a lookup. -->
<#function optionClass lookup>
<#return rpc + "." + entity + stringHelper.pascalCase(lookup.name) + "Option">
</#function>
<#-- The part of its lookup's option that a dependent lookup holds: the key or the value. -->
<#function dependentPart field>
<#local parent = dbHelper.getFieldLookupDependsOn(field)>
<#return (dbHelper.dbField(field).dependsOn.column == dbHelper.dbField(parent).reference.value.column)?then("value", "key")>
</#function>
<#-- A value of field as the RPC classes hold it, as text. -->
<#function text field value>
<#local rpcType = crudFieldType(field).rpcType?string>
<#if typeHelper.isAmount(field)>
<#return "amount(${value})">
<#elseif typeHelper.isEnum(field)>
<#return field.optional?then("(${value} === null ? null : ${enumTitles(field)}[${value}])", "${enumTitles(field)}[${value}]")>
<#elseif ["UUID", "Date", "Timestamp"]?seq_contains(rpcType)>
<#return "${value}?.toDTO()">
<#elseif rpcType == "Boolean">
<#return "${value}?.toString()">
</#if>
<#return value>
</#function>
<#-- The value of field in the form model as a request takes it: a missing value is null when the
     field is optional, the RPC's default when it has one, else an error. An enum is a case of
     enumType. -->
<#function formValue field enumType optional>
<#local value = "form." + field.name>
<#if optional>
<#local converted = convert(field, value, enumType)>
<#return (converted == value)?then(value, "${value} === null ? null : ${converted}")>
<#elseif field.type?? && field.type.default?? && !typeHelper.isEnum(field)>
<#return "${value} ?? undefined">
</#if>
<#return convert(field, "required(${value}, titles.${field.name})", enumType)>
</#function>
<#function convert field value enumType>
<#if typeHelper.isEnum(field)>
<#local name = stringHelper.pascalCase(field.name)>
<#return "${value} as ${enumType}.${name}.${name}">
<#elseif typeHelper.isDate(field)>
<#return "new LeoDate(${value})">
<#elseif typeHelper.isUUID(field)>
<#return "new LeoUUID(${value})">
<#elseif typeHelper.isLookup(field)>
<#return "${value}.key as ${optionClass(field)}[\"key\"]">
</#if>
<#return value>
</#function>
<#-- A dependent lookup's value: its part of the option chosen for its lookup in the form. -->
<#function dependentValue field>
<#local lookup = dbHelper.getFieldLookupDependsOn(field)>
<#local part = dependentPart(field)>
<#local type = optionClass(lookup) + "[\"" + part + "\"]">
<#return field.optional?then("(form.${lookup.name}?.${part} ?? null) as ${type} | null", "required(form.${lookup.name}, titles.${lookup.name}).${part} as ${type}")>
</#function>
