/*
 * Answers questions about a CRUD's fields by pairing each field with the database field of the
 * same name. Name matching uses first, so a name with no match throws NoSuchElementException. A
 * database field's dependsOn, when present, names another field, and the helpers test it, follow
 * it, filter by it, or sort fields so each follows the one it depends on.
 */
package com.lormedex.eaglegen.generator.helpers.crud

import com.lormedex.eaglegen.ast.crud.CRUD

class CRUDDBHelper(
    private val crud: CRUD
) {
    private val fieldHelper = CRUDFieldHelper(crud)

    fun dbValueType(fieldName: String): String = if (fieldHelper.crudField(fieldName).optional) {
        "get"
    } else {
        "getNonNullValue"
    }

    fun dbField(fieldName: String): CRUD.DB.Field = crud.database.fields.first { it.name == fieldName }

    fun dbField(field: CRUD.Field): CRUD.DB.Field = crud.database.fields.first { it.name == field.name }

    fun getDependentFields(): List<CRUD.Field> = crud.fields.filter {
        val dbField = dbField(it)
        dbField.dependsOn != null
    }

    fun isLookupDependent(lookup: CRUD.Field): Boolean {
        val dbField = dbField(lookup)
        return dbField.dependsOn != null
    }

    fun getFieldLookupDependsOn(lookup: CRUD.Field): CRUD.Field {
        val dbField = dbField(lookup)
        return (crud.fields.first { it.name == dbField.dependsOn?.field })
    }

    /**
     * Throws if no field is marked as primary key; if several are, the first in crud.fields order
     * wins.
     */
    fun getPrimaryKey(): CRUD.Field = crud.fields.first { dbField(it).isPrimaryKey }

    fun filterFieldsByDependsOn(crudFields: List<CRUD.Field>, field: CRUD.Field): List<CRUD.Field> =
        crudFields.filter { field.name == dbField(it).dependsOn?.field }

    // Orders the fields so that each field comes after the field it depends on.
    fun getFieldsInDependentOrder(fields: List<CRUD.Field>): List<CRUD.Field> {
        val fieldsInDependentOrder = ArrayList<CRUD.Field>()
        val addedFields = mutableSetOf<CRUD.Field>()

        // Depth-first: the dependency is visited before the field is added, so for input [city,
        // country] with city depending on country the result is [country, city].
        fun visit(field: CRUD.Field) {
            if (!addedFields.contains(field)) {
                dbField(field).dependsOn?.let {
                    // The dependency is resolved from all CRUD fields, so it is added even when it
                    // is absent from the input list.
                    visit(fieldHelper.crudField(it.field))
                }

                fieldsInDependentOrder.add(field)
                addedFields.add(field)
            }
        }

        fields.forEach { visit(it) }
        return fieldsInDependentOrder
    }
}
