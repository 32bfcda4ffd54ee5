/*
 * Answers yes/no and lookup questions about a CRUD definition's web UI. Form sections are resolved
 * back to CRUD fields by name. The create, update and detail forms are merged into lists or sets
 * of those fields. Filter, table and form checks then test each field's rpc type or method,
 * passing enum, amount, date and lookup tests to the type and field helpers built from the same
 * CRUD. Nothing is changed after construction.
 */
package com.lormedex.eaglegen.generator.helpers.crud

import com.lormedex.eaglegen.ast.crud.CRUD
import com.lormedex.eaglegen.ast.crud.RPCType

class CRUDWebUIHelper(private val crud: CRUD) {

    private val typeHelper = CRUDTypeHelper(crud)
    private val fieldHelper = CRUDFieldHelper(crud)

    /**
     * Maps each form field to the CRUD field with the same name, in section order. first throws
     * NoSuchElementException if a form names a field the CRUD lacks. A field listed in two
     * sections appears twice.
     */
    fun getFieldsFromFormSection(form: CRUD.WebUI.Form): List<CRUD.Field> {
        return form.sections
            .flatMap { it.fields }
            .map { formField ->
                // Find the matching CRUD field by name
                crud.fields.first { it.name == formField.name }
            }
    }
    fun getCreateAndUpdateFields(): List<CRUD.Field> {
        val createFormFields = getFieldsFromFormSection(crud.webUI.createForm)
        val updateFormFields = getFieldsFromFormSection(crud.webUI.updateForm)

        // distinct keeps the first occurrence, so create fields come first and then update-only
        // ones: create [a, b] and update [b, c] give [a, b, c].
        return (createFormFields + updateFormFields).distinct()
    }


    fun getCreateUpdateFormFields(): Set<CRUD.Field> {
        // Same members as getCreateAndUpdateFields, but as a set. Duplicates are judged by
        // CRUD.Field equality.
        return (getFieldsFromFormSection(crud.webUI.createForm) + getFieldsFromFormSection(crud.webUI.updateForm)).toSet()
    }

    fun getWebUIFields(): Set<CRUD.Field> {
        // Also adds the detail form, so fields shown only in the detail view count too.
        return (getFieldsFromFormSection(crud.webUI.createForm) + getFieldsFromFormSection(crud.webUI.updateForm) +  getFieldsFromFormSection(crud.webUI.detail)).toSet()
    }

    // Function to check if any filterable attribute has a dropdown enum type
    fun doesFilterableAttributeHaveDropdownEnum(): Boolean {
        // A field with a null type, or one whose rpc type is not Enum, counts as false. The cast
        // assumes that an Enum rpc type always comes with a CRUD.Type.Enum instance.
        return crud.webUI.table.filterableAttributes.any { filterableField ->
            fieldHelper.crudField(filterableField.name).type.let { type ->
                if (type?.rpcType == RPCType.Enum) {
                    isEnumDropdown(type as CRUD.Type.Enum)
                } else {
                    false
                }
            }
        }
    }

    // Function to check if any filterable attribute has an autocomplete enum type
    fun doesFilterableAttributeHaveAutocompleteEnum(): Boolean {
        return crud.webUI.table.filterableAttributes.any { filterableField ->
            fieldHelper.crudField(filterableField.name).type.let { type ->
                if (type?.rpcType == RPCType.Enum) {
                    typeHelper.isEnumAutoComplete(type as CRUD.Type.Enum)
                } else {
                    false
                }
            }
        }
    }
    // Function to check if the filterable attribute has UUID type
    fun doesFilterableAttributeHaveUUIDType(): Boolean {
        // A null type compares unequal to UUID, so untyped filter attributes give false.
        return crud.webUI.table.filterableAttributes.any { filterableField ->
            fieldHelper.crudField(filterableField.name).type?.rpcType == RPCType.UUID
        }
    }


    fun doesCreateUpdateFormHaveAutocompleteEnum(): Boolean {
        // The fields are already CRUD fields, but each one is looked up again by name through
        // fieldHelper before its enum type is checked.
        return getCreateUpdateFormFields().any { field ->
            fieldHelper.crudField(field.name).type.let { type ->
                if (type?.rpcType == RPCType.Enum) {
                    typeHelper.isEnumAutoComplete(type as CRUD.Type.Enum)
                } else {
                    false
                }
            }
        }
    }

    fun doesCreateUpdateFormHaveBooleanType(): Boolean {
        return getCreateUpdateFormFields().any {
            it.type?.rpcType == RPCType.Boolean
        }
    }

    fun doesCreateUpdateFormHaveAmountType(): Boolean {
        // Uses the list form. Duplicates do not change the result of any.
        return getCreateAndUpdateFields().any { field ->
            typeHelper.isAmount(field)
        }
    }

    fun doesCreateUpdateFormHaveLookup(): Boolean {
        return getCreateAndUpdateFields().any { field ->
            field.method == CRUD.Field.Method.Lookup
        }
    }

    fun doesTableHaveAmountColumn(): Boolean {
        // Column names are resolved to CRUD fields through fieldHelper before the amount check.
        return crud.webUI.table.columns.any { column ->
            typeHelper.isAmount(fieldHelper.crudField(column.name))

        }
    }

    fun doesTableHaveLookupColumn(): Boolean {
        return crud.webUI.table.columns.any { column ->
            typeHelper.isLookup(fieldHelper.crudField(column.name))
        }
    }

    fun doesCreateUpdateFormHaveDateType(): Boolean {
        return getCreateUpdateFormFields().any { field ->
            typeHelper.isDate(field)
        }
    }

    fun doesFilterableAttributeHaveLookup(): Boolean {
        return crud.webUI.table.filterableAttributes.any { atr ->
            fieldHelper.crudField(atr.name).method == CRUD.Field.Method.Lookup
        }
    }

    fun isDialog(successAlertUI: CRUD.WebUI.SuccessAlertUI): Boolean {
        return successAlertUI == CRUD.WebUI.SuccessAlertUI.Dialog
    }

    fun isSnackbar(successAlertUI: CRUD.WebUI.SuccessAlertUI): Boolean {
        return successAlertUI == CRUD.WebUI.SuccessAlertUI.Snackbar
    }

    fun isEnumDropdown(type: CRUD.Type.Enum): Boolean {
        return type.webUIField == CRUD.Type.Enum.UIField.Dropdown
    }

    fun getUITitle(name: String): String {
        // The first text map entry with a matching name wins. error throws IllegalStateException
        // when no entry matches.
        return crud.webUI.textMap.find { it.name == name }?.title
            ?: error("Title not found for field: $name")
    }

    fun getTotalVisibleColumns(): Int {
        // Hidden columns are excluded, so this returns 0 when every column is hidden.
        return crud.webUI.table.columns.count { it.isVisible }
    }

    fun isLookupFilterable(lookup: CRUD.Field): Boolean {
        // Matches on name only, so any filterable attribute with the same name counts, whatever
        // its type.
        return crud.webUI.table.filterableAttributes.any {
            it.name == lookup.name
        }
    }

}
