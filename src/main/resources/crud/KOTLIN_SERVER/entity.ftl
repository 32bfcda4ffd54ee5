<#-- Per CRUD: the object that serves the CRUD's RPCs against its table through jOOQ records. A
     deleted row keeps its place with the deleted column set. Create and update fill generated
     values and, in dependent order, the lookups that depend on another lookup; they trim the
     Strings set to be trimmed and check the validations the RPC format cannot carry (dates and
     timestamps in the past or future, unique values). -->
<#include "macros.ftl">
<#assign entity = stringHelper.screamingCase(crud.name)>
<#assign itemName = stringHelper.camelCase(crud.name)>
<#assign primaryKey = dbHelper.getPrimaryKey()>
<#assign createFields = createRequestFields()>
<#assign requestNames = createFields?map(f -> f.name)>
<#assign table = crud.webUI.table>
<#-- Whether the database generates the field's value. -->
<#function generatedByDatabase field>
<#return field.autogenerate && (typeHelper.isInt(field) || typeHelper.isLong(field))>
</#function>
<#macro privilege operation>
<#if crud.isPrivilegeRequired()>
        if ("${operation}_${entity}" !in userIdentity.privileges) throw SecurityException("${operation}_${entity}")
</#if>
</#macro>
<#macro checks owner fields>
<#list fields?filter(f -> fieldHelper.fieldRequiresValidation(f) && typeHelper.validationRequired(f.type) && (typeHelper.isDate(f) || typeHelper.isTimestamp(f))) as field>
<#local now = typeHelper.isDate(field)?then("java.time.LocalDate.now()", "java.time.Instant.now()")>
<#local value = owner + "." + field.name + field.optional?then("?", "")>
<#if !field.type.validations.inFuture>
        if (${value}.isAfter(${now})${field.optional?then(" == true", "")}) throw IllegalArgumentException("${field.name}: must not be in the future")
</#if>
<#if !field.type.validations.inPast>
        if (${value}.isBefore(${now})${field.optional?then(" == true", "")}) throw IllegalArgumentException("${field.name}: must not be in the past")
</#if>
</#list>
</#macro>
<#-- Refuses the value of each unique field that a row not deleted holds already; in an update the
     condition key leaves out the row updated. -->
<#macro unique owner fields key="">
<#list fields?filter(f -> (f.type.validations.unique)!false) as field>
        if (<#if field.optional>${owner}.${field.name} != null && </#if>Database.dsl.fetchExists(TABLE, Column.${field.name}.eq(${toColumn(crudFieldType(field), owner + "." + field.name, field.optional)}), DELETED.isFalse<#if key?has_content>, ${key}</#if>)) throw IllegalArgumentException("${field.name}: must be unique")
</#list>
</#macro>
<#-- The fields whose String is trimmed, each as "name = name.trim()" for a copy, which checks the
     trimmed value again. -->
<#function trims fields>
<#return fields?filter(f -> typeHelper.isString(f) && f.type.validations.trim)?map(f -> f.name + " = " + f.name + f.optional?then("?", "") + ".trim()")>
</#function>
<#-- The lookups that depend on another lookup, each filled from the row its lookup refers to, in
     dependent order. -->
<#macro fillDependents owner>
<#list dbHelper.getFieldsInDependentOrder(crud.fields) as parent>
<#list dbHelper.filterFieldsByDependsOn(crud.fields, parent) as child>
<#if dbHelper.isLookupDependent(parent)>
<#local value = parent.name>
<#local optional = parent.optional>
<#else>
<#local optional = (owner == "request")?then(requestOptional(parent), parent.optional)>
<#local value = toColumn(crudFieldType(parent), owner + "." + parent.name, optional)>
</#if>
        val ${child.name} = ${optional?then(value + "?.let(::" + child.name + ")", child.name + "(" + value + ")")}
</#list>
</#list>
</#macro>
<@output file="src/main/kotlin/${serverPackage?replace('.', '/')}/${crud.name}CRUD.kt">
package ${serverPackage}

import ${project.configuration.ktPackageName}.Database
import ${project.configuration.ktPackageName}.getNonNullValue
import ${project.configuration.ktPackageName}.toUTCOffsetDateTime
import ${rpcRoot}.auth.UserIdentity
import ${rpcPackage}.*
import org.jooq.Record
import org.jooq.impl.DSL

/**
 * Serves the ${crud.name} RPCs against table ${crud.database.table}, where column ${crud.database.deletedColumn} marks a row
 * deleted. A missing row throws NoSuchElementException<#if crud.isPrivilegeRequired()>, a missing privilege SecurityException</#if>.
 */
object ${crud.name}CRUD {
    const val ITEMS_PER_PAGE = ${table.itemsPerPage?c}

    private val TABLE = DSL.table(DSL.name("${crud.database.table}"))
    private val DELETED = DSL.field(DSL.name("${crud.database.deletedColumn}"), Boolean::class.javaObjectType)

    private object Column {
<#list crud.fields as field>
        val ${field.name} = DSL.field(DSL.name("${dbHelper.dbField(field).column}"), ${columnClass(crudFieldType(field))}::class.javaObjectType)
</#list>
    }

    private val COLUMNS = listOf(<#list crud.fields as field>Column.${field.name}<#sep>, </#list>)

    private fun itemOf(record: Record) = ${crud.name}(
<#list crud.fields as field>
        ${field.name} = ${fromColumn(crudFieldType(field), "record." + dbHelper.dbValueType(field.name) + "(Column." + field.name + ")", field.optional, crud.name + "." + stringHelper.pascalCase(field.name))},
</#list>
    )
<#list dbHelper.getDependentFields() as field>
<#assign parent = dbHelper.getFieldLookupDependsOn(field)>
<#assign reference = dbHelper.dbField(parent).reference>
<#assign dependsOn = dbHelper.dbField(field).dependsOn>

    /** The ${field.name} of the ${reference.table} row whose ${reference.key.column} is [${parent.name}]: its ${dependsOn.column}. */
    private fun ${field.name}(${parent.name}: ${columnClass(crudFieldType(parent))}) =
        Database.dsl.select(DSL.field(DSL.name("${dependsOn.column}"), ${columnClass(crudFieldType(field))}::class.javaObjectType))
            .from(DSL.table(DSL.name("${reference.table}")))
            .where(DSL.field(DSL.name("${reference.key.column}")).eq(${parent.name}))
            .fetchOne()?.value1() ?: throw NoSuchElementException("No ${reference.table} with ${reference.key.column} ${r"$"}${parent.name}")
</#list>

    fun get(request: Get${crud.name}RPC.Request, userIdentity: UserIdentity): Get${crud.name}RPC.Response {
<@privilege "VIEW"/>
        val record = Database.dsl.select(COLUMNS).from(TABLE).where(Column.${primaryKey.name}.eq(${toColumn(crudFieldType(primaryKey), "request." + primaryKey.name, false)}), DELETED.isFalse).fetchOne()
            ?: throw NoSuchElementException("No ${crud.name} with ${primaryKey.name} ${r"${request."}${primaryKey.name}}")
        return Get${crud.name}RPC.Response(itemOf(record))
    }

    /** One page of [ITEMS_PER_PAGE] rows, in ${primaryKey.name} order, narrowed by the filters and search texts given. */
    fun list(request: List${crud.name}RPC.Request, userIdentity: UserIdentity): List${crud.name}RPC.Response {
<@privilege "VIEW"/>
        val condition = DSL.and(
            listOfNotNull(
                DELETED.isFalse,
<#list table.filterableAttributes as filter>
<#assign field = fieldHelper.crudField(filter.name)>
                request.${field.name}?.let { Column.${field.name}.eq(${toColumn(crudFieldType(field), "it", false)}) },
</#list>
<#list table.searchableAttributes as search>
                request.${search.name}?.let { Column.${search.name}.cast(String::class.java).containsIgnoreCase(it) },
</#list>
            ),
        )
        return List${crud.name}RPC.Response(
            items = Database.dsl.select(COLUMNS).from(TABLE).where(condition).orderBy(Column.${primaryKey.name})
                .limit(ITEMS_PER_PAGE).offset(request.page * ITEMS_PER_PAGE).fetch(::itemOf),
            total = Database.dsl.fetchCount(TABLE, condition),
        )
    }
<#list crud.fields?filter(f -> typeHelper.isLookup(f) && !dbHelper.isLookupDependent(f)) as lookup>
<#assign optionType = crud.name + stringHelper.pascalCase(lookup.name) + "Option">
<#assign reference = dbHelper.dbField(lookup).reference>

    /** The ${reference.table} rows to choose ${lookup.name} from: ${reference.key.column} as key, ${reference.value.column} as value. */
    fun list${stringHelper.pascalCase(lookup.name)}Options(request: List${optionType}sRPC.Request, userIdentity: UserIdentity): List${optionType}sRPC.Response {
<@privilege "VIEW"/>
        val key = DSL.field(DSL.name("${reference.key.column}"), ${columnClass(reference.key.type)}::class.javaObjectType)
        val value = DSL.field(DSL.name("${reference.value.column}"), ${columnClass(reference.value.type)}::class.javaObjectType)
        return List${optionType}sRPC.Response(
            Database.dsl.select(key, value).from(DSL.table(DSL.name("${reference.table}"))).orderBy(value).fetch {
                ${optionType}(${fromColumn(reference.key.type, "it.getNonNullValue(key)", false, optionType + ".Key")}, ${fromColumn(reference.value.type, "it.getNonNullValue(value)", false, optionType + ".Value")})
            },
        )
    }
</#list>
<#if crud.isCreatable()>

    fun create(request: Create${crud.name}RPC.Request, userIdentity: UserIdentity): Create${crud.name}RPC.Response {
<@privilege "CREATE"/>
<#if trims(createFields)?has_content>
        @Suppress("NAME_SHADOWING")
        val request = request.run { copy(${trims(createFields)?join(", ")}) }
</#if>
<@checks "request" createFields/>
<@unique "request" createFields/>
<#list crud.fields?filter(f -> f.autogenerate && !generatedByDatabase(f)) as field>
        val ${field.name} = ${typeHelper.getAutogenerateValueForType(field.type)}
</#list>
<@fillDependents "request"/>
        val created = Database.dsl.insertInto(TABLE)
<#list crud.fields?filter(f -> !generatedByDatabase(f)) as field>
<#if field.autogenerate>
            .set(Column.${field.name}, ${toColumn(field.type, field.name, false)})
<#elseif dbHelper.isLookupDependent(field)>
            .set(Column.${field.name}, ${field.name})
<#elseif requestNames?seq_contains(field.name)>
            .set(Column.${field.name}, ${toColumn(crudFieldType(field), "request." + field.name, requestOptional(field))}<#if typeHelper.isEnum(field) && field.type.default??> ?: ${typeHelper.getDefaultValueAsString(field.type)}</#if>)
</#if>
</#list>
<#list fieldHelper.getRemainingFieldsWithDefaultValues(createFields) as field>
            .set(Column.${field.name}, ${typeHelper.getDefaultValueAsString(field.type)})
</#list>
            .set(DELETED, false)
            .returningResult(Column.${primaryKey.name}).fetchSingle()
        return Create${crud.name}RPC.Response(${fromColumn(crudFieldType(primaryKey), "created.value1()", false, "Create" + crud.name + "RPC.Response." + stringHelper.pascalCase(primaryKey.name))})
    }
</#if>
<#if crud.isUpdatable()>

    /** Writes every field but ${primaryKey.name}; generated values are generated anew. */
    fun update(request: Update${crud.name}RPC.Request, userIdentity: UserIdentity): Update${crud.name}RPC.Response {
<@privilege "UPDATE"/>
        val item = request.${itemName}<#if trims(crud.fields)?has_content>.run { copy(${trims(crud.fields)?join(", ")}) }</#if>
<@checks "item" crud.fields?filter(f -> !f.autogenerate)/>
<@unique "item" crud.fields?filter(f -> f.name != primaryKey.name && !f.autogenerate) "Column." + primaryKey.name + ".ne(" + toColumn(crudFieldType(primaryKey), "item." + primaryKey.name, false) + ")"/>
<@fillDependents "item"/>
        val updated = Database.dsl.update(TABLE)
<#list crud.fields?filter(f -> f.name != primaryKey.name && !generatedByDatabase(f)) as field>
<#if field.autogenerate>
            .set(Column.${field.name}, ${toColumn(field.type, typeHelper.getAutogenerateValueForType(field.type), false)})
<#elseif dbHelper.isLookupDependent(field)>
            .set(Column.${field.name}, ${field.name})
<#else>
            .set(Column.${field.name}, ${toColumn(crudFieldType(field), "item." + field.name, field.optional)})
</#if>
</#list>
            .where(Column.${primaryKey.name}.eq(${toColumn(crudFieldType(primaryKey), "item." + primaryKey.name, false)}), DELETED.isFalse)
            .execute()
        if (updated == 0) throw NoSuchElementException("No ${crud.name} with ${primaryKey.name} ${r"${item."}${primaryKey.name}}")
        return Update${crud.name}RPC.Response()
    }
</#if>
<#if crud.isDeletable()>

    /** Marks the row deleted. */
    fun delete(request: Delete${crud.name}RPC.Request, userIdentity: UserIdentity): Delete${crud.name}RPC.Response {
<@privilege "DELETE"/>
        val deleted = Database.dsl.update(TABLE).set(DELETED, true)
            .where(Column.${primaryKey.name}.eq(${toColumn(crudFieldType(primaryKey), "request." + primaryKey.name, false)}), DELETED.isFalse)
            .execute()
        if (deleted == 0) throw NoSuchElementException("No ${crud.name} with ${primaryKey.name} ${r"${request."}${primaryKey.name}}")
        return Delete${crud.name}RPC.Response()
    }
</#if>
}
</@output>
