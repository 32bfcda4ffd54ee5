<#-- Per CRUD: the entity with its Kotlin types and the table/columns it maps to. -->
<#include "../field-type.ftl">
<#assign packageName = project.configuration.ktPackageName>
<@output file="${packageName?replace('.', '/')}/${crud.name}.kt">
package ${packageName}

/**
 * ${crud.name}, stored in table ${crud.database.table}.
 */
data class ${crud.name}(
<#list crud.fields as field>
<#assign fieldType = crudFieldType(field)>
    val ${field.name}: ${fieldType.kotlinType.primitive}${fieldHelper.optionalStringForParameterDeclaration(field)}<#if !field.optional && field.type?? && field.type.default??> = ${typeHelper.getDefaultValueAsString(field.type)}</#if>,
</#list>
)

object ${crud.name}Table {
    const val NAME = "${crud.database.table}"
    const val DELETED_COLUMN = "${crud.database.deletedColumn}"
    const val PRIMARY_KEY = "${dbHelper.dbField(dbHelper.getPrimaryKey()).column}"

    object Columns {
<#list crud.fields as field>
        const val ${field.name} = "${dbHelper.dbField(field).column}"
</#list>
    }
}
</@output>
