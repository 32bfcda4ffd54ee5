<#-- Per CRUD: the tests of its server. The module is served over HTTP on a random port to the
     generated JVM client, with the identity of the generated auth mock, against the configured
     database. A chosen lookup takes the key of the first row of its table, so each lookup table of
     the module needs a row; rows are created with the test helper's valid values and removed after
     each test. -->
<#include "macros.ftl">
<#assign serviceName = stringHelper.pascalCase(moduleName)>
<#assign itemName = stringHelper.camelCase(crud.name)>
<#assign primaryKey = dbHelper.getPrimaryKey()>
<#assign port = test.getRandomPort()>
<#assign chosenLookups = crud.fields?filter(f -> typeHelper.isLookup(f) && !dbHelper.isLookupDependent(f))>
<#assign createFields = crud.fields?filter(f -> test.isCreatableField(f) && !f.autogenerate && !dbHelper.isLookupDependent(f))>
<#assign readOnly = []>
<#list crud.webUI.updateForm.sections as section>
<#assign readOnly = readOnly + section.fields?filter(a -> a.readOnly)?map(a -> a.name)>
</#list>
<#assign updateForm = webUIHelper.getFieldsFromFormSection(crud.webUI.updateForm)?map(f -> f.name)>
<#assign updateFields = crud.fields?filter(f -> updateForm?seq_contains(f.name) && !readOnly?seq_contains(f.name) && f.name != primaryKey.name && !f.autogenerate && !dbHelper.isLookupDependent(f))>
<#-- A valid value of field for a request or an item whose enum classes are in owner. -->
<#function validValue field owner>
<#if typeHelper.isEnum(field)>
<#return test.getRandomEnumWithAlias(field.type, owner + "." + stringHelper.pascalCase(field.name))>
</#if>
<#return test.getValidValueForType(field)>
</#function>
<#macro item key>client.get${crud.name}(Get${crud.name}RPC.Request(${key})).${itemName}</#macro>
<@output file="src/test/kotlin/${serverPackage?replace('.', '/')}/${crud.name}CRUDTest.kt">
package ${serverPackage}

import ${project.configuration.ktPackageName}.Database
import ${rpcRoot}.auth.AuthMock
import ${rpcRoot}.auth.WebToken
import ${rpcPackage}.*
import com.lormedex.leo.kedwig.APIClientException
import java.time.Instant
import java.time.LocalDate
import java.util.UUID
import org.jooq.impl.DSL
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ${crud.name}CRUDTest {
    private val server = serve${serviceName}(${port?c}, AuthMock())
    private val client = ${serviceName}JvmClient("http://localhost:${port?c}") { WebToken("test", Instant.now().plusSeconds(60)) }
<#if chosenLookups?has_content>

    /** The key of the first row of each lookup table of module ${moduleName}, by table and key column. */
    private val lookupKeys = listOf(<#list test.getAllLookupsForModule(module)?filter(l -> !l.dependsOn??) as lookup>"${lookup.table}" to "${lookup.column}"<#sep>, </#list>).associate { (table, column) ->
        "$table.$column" to Database.dsl.select(DSL.field(DSL.name(column))).from(DSL.table(DSL.name(table))).limit(1).fetchSingle().value1()
    }
<#list chosenLookups as lookup>
<#assign reference = dbHelper.dbField(lookup).reference>
    private val ${lookup.name} = ${fromColumn(reference.key.type, "lookupKeys.getValue(\"" + reference.table + "." + reference.key.column + "\") as " + columnClass(reference.key.type), false, crud.name + "." + stringHelper.pascalCase(lookup.name))}
</#list>
</#if>
<#if crud.isCreatable()>

    /** The keys of the rows a test created, which are removed after it. */
    private val createdKeys = mutableListOf<Any>()
</#if>

    @AfterEach
    fun stop() {
        server.stop(0)
<#if crud.isCreatable()>
        Database.dsl.deleteFrom(DSL.table(DSL.name("${crud.database.table}")))
            .where(DSL.field(DSL.name("${dbHelper.dbField(primaryKey).column}")).`in`(createdKeys)).execute()
</#if>
    }
<#if crud.isCreatable()>

    private fun create(request: Create${crud.name}RPC.Request) =
        client.create${crud.name}(request).${primaryKey.name}.also { createdKeys += ${toColumn(crudFieldType(primaryKey), "it", false)} }

    private fun createRequest() = Create${crud.name}RPC.Request(
<#list createFields as field>
        ${field.name} = ${validValue(field, "Create" + crud.name + "RPC.Request")},
</#list>
    )

    private fun created() = <@item "create(createRequest())"/>

    @Test
    fun `create stores the given values and fills the rest`() {
        val request = createRequest()
        val ${itemName} = <@item "create(request)"/>
<#list createFields as field>
<#if typeHelper.isEnum(field)>
        assertEquals(request.${field.name}${requestOptional(field)?then("?", "")}.name, ${itemName}.${field.name}${field.optional?then("?", "")}.name)
<#else>
        assertEquals(request.${field.name}, ${itemName}.${field.name})
</#if>
</#list>
<#list fieldHelper.getRemainingFieldsWithDefaultValues(createFields) as field>
        assertEquals(${typeHelper.getDefaultValueAsString(field.type)}, ${itemName}.${field.name}${typeHelper.isEnum(field)?then(".name", "")})
</#list>
<#list dbHelper.getDependentFields() as field>
<#assign parent = dbHelper.getFieldLookupDependsOn(field)>
<#assign reference = dbHelper.dbField(parent).reference>
        assertEquals(
            Database.dsl.select(DSL.field(DSL.name("${dbHelper.dbField(field).dependsOn.column}"))).from(DSL.table(DSL.name("${reference.table}")))
                .where(DSL.field(DSL.name("${reference.key.column}")).eq(${toColumn(crudFieldType(parent), itemName + "." + parent.name, parent.optional)})).fetchSingle().value1(),
            ${toColumn(crudFieldType(field), itemName + "." + field.name, field.optional)},
        )
</#list>
<#assign createdFilters = test.getCommonCreatableAndFilterableFields()?filter(f -> createFields?map(c -> c.name)?seq_contains(f.name))>
<#if createdFilters?has_content>
        val found = client.list${crud.name}(
            List${crud.name}RPC.Request(
<#list createdFilters as field>
                ${field.name} = request.${field.name}<#if typeHelper.isEnum(field)>${requestOptional(field)?then("?.let { ", ".let { ")}List${crud.name}RPC.Request.${stringHelper.pascalCase(field.name)}.valueOf(it.name) }</#if>,
</#list>
            ),
        )
        assertTrue(found.total >= 1)
</#if>
    }
</#if>

<#if test.getFilterableAndSearchableFields()?has_content>
    @Test
    fun `list narrows the rows to the filters' values and the search texts`() {
        val ${itemName} = <#if crud.isCreatable()>created()<#else>client.list${crud.name}(List${crud.name}RPC.Request()).items.first()</#if>
<#list test.getSearchableFields() as field>
        val ${field.name}Text = ${itemName}.${field.name}${typeHelper.isString(field)?then("", field.optional?then("?", "") + ".toString()")}${field.optional?then("?", "")}.take(${test.getMinChar(field)?c})${field.optional?then("?", "")}.takeIf { it.length == ${test.getMinChar(field)?c} }
</#list>
        val page = client.list${crud.name}(
            List${crud.name}RPC.Request(
<#list test.getFilterableAndSearchableFields() as field>
<#if test.isFilterableField(field)>
                ${field.name} = ${itemName}.${field.name}<#if typeHelper.isEnum(field)>${field.optional?then("?.let { ", ".let { ")}List${crud.name}RPC.Request.${stringHelper.pascalCase(field.name)}.valueOf(it.name) }</#if>,
<#elseif test.isSearchableField(field)>
                ${field.name} = ${field.name}Text,
</#if>
</#list>
            ),
        )
        assertTrue(page.total >= 1)
        for (item in page.items) {
<#list test.getFilterableFields() as field>
<#if field.optional>
            ${itemName}.${field.name}?.let { assertEquals(it, item.${field.name}) }
<#else>
            assertEquals(${itemName}.${field.name}, item.${field.name})
</#if>
</#list>
<#list test.getSearchableFields() as field>
            assertTrue(${field.name}Text == null || item.${field.name}${typeHelper.isString(field)?then(field.optional?then(".orEmpty()", ""), ".toString()")}.contains(${field.name}Text, ignoreCase = true))
</#list>
        }
    }
<#else>
    @Test
    fun `list answers a page of at most ITEMS_PER_PAGE rows`() {
<#if crud.isCreatable()>
        created()
</#if>
        val page = client.list${crud.name}(List${crud.name}RPC.Request())
        assertTrue(page.items.size <= ${crud.name}CRUD.ITEMS_PER_PAGE && page.total >= page.items.size<#if crud.isCreatable()> && page.total >= 1</#if>)
    }
</#if>
<#list chosenLookups as lookup>
<#assign reference = dbHelper.dbField(lookup).reference>

    @Test
    fun `the options of ${lookup.name} hold the rows of ${reference.table}`() {
        val options = client.list${crud.name}${stringHelper.pascalCase(lookup.name)}Options(List${crud.name}${stringHelper.pascalCase(lookup.name)}OptionsRPC.Request()).options
        assertTrue(options.any { it.key == ${lookup.name} })
    }
</#list>
<#if crud.isCreatable() && crud.isUpdatable()>

    @Test
    fun `update writes the fields of the update form`() {
        val ${itemName} = created()
        val changed = ${itemName}.copy(
<#list updateFields as field>
            ${field.name} = ${validValue(field, crud.name)},
</#list>
        )
        client.update${crud.name}(Update${crud.name}RPC.Request(changed))
        val updated = <@item "changed." + primaryKey.name/>
<#list updateFields as field>
        assertEquals(changed.${field.name}, updated.${field.name})
</#list>
    }
</#if>
<#if crud.isCreatable() && crud.isDeletable()>

    @Test
    fun `delete hides the row`() {
        val ${itemName} = created()
        client.delete${crud.name}(Delete${crud.name}RPC.Request(${itemName}.${primaryKey.name}))
        assertThrows<APIClientException> { <@item itemName + "." + primaryKey.name/> }
    }
</#if>
}
</@output>
