/*
 * Resolves CRUD fields by name and turns a field's optional flag into type suffix strings. It also
 * picks subsets of crud.fields: table fields, enum fields, fields with defaults, lookups, and
 * fields whose RPC type needs validation. Name resolution uses first, so an unknown name throws.
 */
package com.lormedex.eaglegen.generator.helpers.crud

import com.lormedex.eagleGen.common.checkIfDefaultValueIsNotNull
import com.lormedex.eaglegen.ast.crud.CRUD
import com.lormedex.eaglegen.ast.crud.RPCType

class CRUDFieldHelper(
    private val crud: CRUD
) {
    fun crudField(field: String): CRUD.Field = crud.fields.first { it.name == field }

    fun optionalString(field: CRUD.Field): String = if (field.optional) "?" else ""

    fun optionalString(field: String): String = optionalString(crudField(field))

    fun getTableFields(): List<CRUD.Field> {
        val table = crud.webUI.table

        val tableFieldsNames = (table.columns.map { it.name } +
                table.searchableAttributes.map { it.name } +
                table.filterableAttributes.map { it.name }).toSet()
        // Column, searchable and filterable names are merged and deduplicated by the set, keeping
        // first-seen order; each name is then resolved, and an unknown one throws.
        return tableFieldsNames.map(this::crudField)
    }

    fun optionalStringForParameterDeclaration(field: CRUD.Field): String =
        if (field.optional) "? = null" else ""

    fun optionalStringForParameterDeclaration(field: String): String =
        optionalStringForParameterDeclaration(crudField(field))

    fun getEnumFields(): List<CRUD.Field> = crud.fields.filter { it.type is CRUD.Type.Enum }

    fun getRemainingFieldsWithDefaultValues(
        crudFields: List<CRUD.Field> = emptyList()
    ): List<CRUD.Field> =
        crud.fields.filter(::checkIfDefaultValueIsNotNull).minus(crudFields)

    fun getLookups(): List<CRUD.Field> {
        val lookUps = crud.fields.filter { it.method == CRUD.Field.Method.Lookup }

        return lookUps.map {
            // Copies only name, type, method, optional and autogenerate; any other constructor
            // parameters take their default values.
            CRUD.Field(
                name = it.name,
                type = it.type,
                method = it.method,
                optional = it.optional,
                autogenerate = it.autogenerate
            )
        }
    }

    /**
     * A null type yields a null rpcType, which is not in the list, so such a field needs no
     * validation.
     */
    fun fieldRequiresValidation(crudField: CRUD.Field) = crudField.type?.rpcType in listOf(
        RPCType.Int32,
        RPCType.Int64,
        RPCType.String,
        RPCType.Date,
        RPCType.Timestamp,
        RPCType.Float
    )
}
