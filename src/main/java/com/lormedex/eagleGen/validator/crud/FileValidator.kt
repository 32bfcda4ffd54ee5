/*
 * Validates one parsed CRUD metadata file and throws a typed exception at the first rule it
 * breaks. It checks the file name against the CRUD name, then the field definitions, the database
 * section and the web UI section, in that order. The order matters because validateCRUD fills
 * crudFields and fieldList and validateDB fills dbFields, and the later web UI checks read those
 * lateinit lists. Any BaseException raised while checking the content is rethrown as a
 * FileException that carries the file's location. validateCRUDMetadata is the only non-private
 * member, and each call overwrites the stored lists from the previous file.
 */
package com.lormedex.eaglegen.validator.crud

import com.lormedex.eagleGen.common.checkIfDefaultValueIsNotNull
import com.lormedex.eaglegen.ast.CRUDProject
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.crud.CRUD
import com.lormedex.eaglegen.ast.helpers.isCamelCase
import com.lormedex.eaglegen.ast.helpers.isKebabCase
import com.lormedex.eaglegen.ast.helpers.isPascalCase
import com.lormedex.eaglegen.validator.crud.exceptions.InvalidMetadataSyntaxException
import com.lormedex.eaglegen.validator.crud.exceptions.file.FieldNotAllowedException
import com.lormedex.eaglegen.validator.crud.exceptions.file.FieldNotFoundException
import com.lormedex.eaglegen.validator.crud.exceptions.file.IllegalValueException
import com.lormedex.eaglegen.validator.crud.exceptions.file.InvalidBaseSyntaxException
import com.lormedex.eaglegen.validator.crud.exceptions.file.InvalidDefaultFieldException
import com.lormedex.eaglegen.validator.crud.exceptions.file.NotYetImplementedException
import com.lormedex.eaglegen.validator.exceptions.BaseException
import com.lormedex.eaglegen.validator.exceptions.FileException
import kotlin.io.path.name
import kotlin.io.path.nameWithoutExtension
import net.pearx.kasechange.toKebabCase

class FileValidator {

    /**
     * Names of the CRUD's fields. checkIfFieldExists and validateTextMap use this as the reference
     * set, so any section naming something outside it is rejected. Reading it before validateCRUD
     * assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var fieldList: List<String>
    /**
     * Assigned in validateDB. validateDependentField, validatePrimaryKeys and getDbField read it,
     * so the web UI checks only work after the database section has been validated.
     */
    private lateinit var dbFields: List<CRUD.DB.Field>
    /**
     * Assigned at the start of validateCRUD. The web UI checks use it to find required fields,
     * enum options and field types by name.
     */
    private lateinit var crudFields: List<CRUD.Field>

    /**
     * The file-name checks run outside the try block, so a misnamed file fails with
     * InvalidMetadataSyntaxException directly rather than being wrapped as a FileException.
     */
    fun CRUDProject.Module.CRUDMetadata.validateCRUDMetadata() {

        if (!filePath.nameWithoutExtension.isKebabCase())
            throw InvalidMetadataSyntaxException(
                FileLocation(filePath),
                "Invalid file name: ${filePath.name}. " +
                    "Filename should be in kebab-case. Ex. `eagle-crud.yml` or `package.yml`."
            )

        // substringBeforeLast returns the whole string when "-crud" is absent, so "package.yml"
        // yields "package" and only matches a CRUD whose kebab name is "package".
        // "eagle-crud-crud" yields "eagle-crud".
        val filePathName = filePath.nameWithoutExtension.substringBeforeLast("-crud")
        // Lowercasing after the kebab conversion means the CRUD name's casing cannot cause a
        // mismatch with the kebab-case file name checked above.
        val crudName = crud.name.toKebabCase().lowercase()

        if (filePathName != crudName)
            throw InvalidMetadataSyntaxException(
                FileLocation(filePath),
                "Filename should be named as <crud-name>-crud.yml. " +
                    "Ex. `eagle-crud.yml` for crud with name 'EAGLE'."
            )

        // Errors raised while validating the content are reported against this file.
        try {
            crud.validateCRUD()
        } catch (e: BaseException) {
            // The original exception is kept as the cause, and its message is reused so the report
            // names both the file and the rule that failed.
            throw FileException(
                FileLocation(filePath),
                e.message,
                e
            )
        }
    }

    private fun CRUD.validateCRUD() {
        validatePascalCase(name)
        // Both lists must be set before validateDB and validateWebUI run, because
        // checkIfFieldExists and the form checks read them.
        crudFields = fields
        fieldList = fields.map { it.name }
        fields.validateFields()
        database.validateDB()
        webUI.validateWebUI()
    }

    private fun List<CRUD.Field>.validateFields() {
        forEach { field ->
            validateCamelCase(field.name)

            // A multiline field must be a String and must not use the Lookup method. Either
            // violation throws before any type-specific check runs.
            if (field.isMultiLine) {
                if (field.method == CRUD.Field.Method.Lookup)
                    throw IllegalValueException("Multiline field is not allowed for Lookup.")

                if (field.type !is CRUD.Type.String)
                    throw IllegalValueException(
                        "Multiline field is not allowed for ${field.type} type. " +
                            "This is only allowed for type String.",
                    )
            }

            // A field with a null type, or with a UUID or Boolean type, gets no type-specific
            // check. Each other type gets a check of its own validations.
            when (val type = field.type) {
                is CRUD.Type.Enum -> type.validateEnum()
                is CRUD.Type.Timestamp -> type.validateTimestamp()
                is CRUD.Type.Date -> type.validateDate()
                is CRUD.Type.Amount -> type.validateAmount(field.name)
                is CRUD.Type.Double -> type.validateDouble(field.name)
                is CRUD.Type.Int -> type.validateInt(field.name)
                is CRUD.Type.Long -> type.validateLong(field.name)
                is CRUD.Type.String -> type.validateString(field.name)
                is CRUD.Type.UUID, is CRUD.Type.Boolean, null -> {}
            }
        }
    }

    /**
     * For example, minSize 5 with maxSize 3 throws. Only after the size range passes is the
     * default value checked against it.
     */
    private fun CRUD.Type.String.validateString(fieldName: String) {
        if (validations.minSize > validations.maxSize)
            throw IllegalValueException("Minimum size cannot be greater than maximum size for $fieldName validation.")

        validateDefault(validations, fieldName)
    }

    private fun CRUD.Type.Long.validateLong(fieldName: String) {
        checkNumericTypeValidationsAndDefault(default, validations.minValue, validations.maxValue, fieldName)
    }

    private fun CRUD.Type.Int.validateInt(fieldName: String) {
        checkNumericTypeValidationsAndDefault(default, validations.minValue, validations.maxValue, fieldName)
    }

    private fun CRUD.Type.Double.validateDouble(fieldName: String) {
        checkNumericTypeValidationsAndDefault(default, validations.minValue, validations.maxValue, fieldName)
    }

    /**
     * Amount is only checked for an inverted range. Any default value it may carry is not compared
     * with the range here.
     */
    private fun CRUD.Type.Amount.validateAmount(fieldName: String) {
        if (validations.minValue > validations.maxValue)
            throw IllegalValueException("Minimum value cannot be greater than maximum value for $fieldName validation.")
    }

    /**
     * At least one direction must be allowed, so inFuture=false together with inPast=false is
     * rejected. The same rule applies to Date below.
     */
    private fun CRUD.Type.Timestamp.validateTimestamp() {
        if (!validations.inFuture && !validations.inPast)
            throw IllegalValueException("Both inFuture and inPast cannot be false for Timestamp validation.")
    }

    private fun CRUD.Type.Date.validateDate() {
        if (!validations.inFuture && !validations.inPast)
            throw IllegalValueException("Both inFuture and inPast cannot be false for Date validation.")
    }

    /**
     * Membership uses contains, so the default must equal an option object, not just share its
     * name. The message falls back to "provided" when the default has no name.
     */
    private fun CRUD.Type.Enum.validateEnum() {
        default?.let {
            if (!options.contains(it))
                throw InvalidDefaultFieldException(
                    "Default value ${it.name ?: "provided"} not found as an option.\n" +
                        "Available options are ${options.map { option -> option.name }}.",
                )
        }
    }

    /**
     * Every database field name must also be a CRUD field name, and at least one database field
     * must be a primary key. Column, reference and dependsOn checks then run on each field in list
     * order.
     */
    private fun CRUD.DB.validateDB() {
        validatePascalCase(table)
        validateCamelCase(deletedColumn)
        dbFields = fields
        checkIfFieldExists(fields.map { it.name })
        checkPrimaryKeyExists()

        fields.forEach { field ->
            validateCamelCase(field.column)
            field.reference?.validateReference()
            field.dependsOn?.validateDependsOn(fields)
        }
    }

    private fun CRUD.DB.checkPrimaryKeyExists() {
        if (fields.none { it.isPrimaryKey })
            throw FieldNotFoundException("Database $table, does not have any primary key.")
    }

    private fun CRUD.DB.Field.Reference.validateReference() {
        validatePascalCase(table)
        key.validateField()
        value.validateField()
    }

    private fun CRUD.DB.Field.Reference.Field.validateField() {
        validateCamelCase(column)
    }

    /**
     * The dependency must name another database field, and its column must equal that field's
     * reference key column or value column. For example, dependsOn {field: countryId, column:
     * code} passes only if countryId references a table whose key or value column is "code". If
     * countryId has no reference, both comparisons fail and this throws.
     */
    private fun CRUD.DB.Field.DependsOn.validateDependsOn(fields: List<CRUD.DB.Field>) {
        val dependsOnField =
            fields.firstOrNull { it.name == field }
                ?: throw FieldNotFoundException("Depends on database field $field not found.")

        val isKeyExists = dependsOnField.reference?.key?.column == column

        if (!isKeyExists) {
            val isValueExists = dependsOnField.reference?.value?.column == column

            if (!isValueExists)
                throw FieldNotFoundException(
                    "Given dependsOn column $column is not found in the db field ${dependsOnField.name}.",
                )
        }
    }

    private fun CRUD.WebUI.validateWebUI() {
        textMap.validateTextMap()
        table.validateTable()

        val attributeNameList = createForm.sections.getFieldNames()
        val requiredFields =
            crudFields.filter { !it.optional && !checkIfDefaultValueIsNotNull(it) && !it.autogenerate }.map { it.name }

        // For example, required [name, code] with createForm fields [name] throws and reports the
        // missing set {code}.
        if (!attributeNameList.containsAll(requiredFields.toSet()))
            throw FieldNotFoundException(
                "Given createForm [$attributeNameList] does not contain all the required fields. " +
                    "Missing fields are ${requiredFields.toSet() - attributeNameList.toSet()}",
            )

        createForm.apply {
            // validateForm runs first, so every form field name is known to be in crudFields. This
            // matters because validateUnsupportedFormType then looks each name up with first(),
            // which throws when no match exists.
            validateForm()
            validateUnsupportedFormType(CRUD.Type.Timestamp()) {
                "Given type ${CRUD.Type.Timestamp().getName()} is not yet supported by createForm."
            }
            validateDependentField()
        }

        updateForm.apply {
            // The update form must contain every primary-key field and every field it holds must
            // also appear in the detail form. Timestamp fields are rejected, as they are in
            // createForm.
            validatePrimaryKeys()
            validateForm()
            validateUnsupportedFormType(CRUD.Type.Timestamp()) {
                "Given type ${CRUD.Type.Timestamp().getName()} is not yet supported by updateForm."
            }
            isSubsetOf(detail)
            validateDependentField()
        }

        detail.validateForm()
    }

    /**
     * The difference in the message lists the update-form fields that are absent from the given
     * form. Duplicate names in the update form are kept in that list.
     */
    private fun CRUD.WebUI.Form.isSubsetOf(form: CRUD.WebUI.Form) {
        if (!form.sections.getFieldNames().containsAll(sections.getFieldNames()))
            throw FieldNotAllowedException(
                "Update form $title, contains fields ${sections.getFieldNames() - form.sections.getFieldNames().toSet()} " +
                    "which are not available in details form ${form.title}",
            )
    }

    /**
     * Maps each database field name to the name of the field it depends on. A form field with no
     * dependency, or with no matching database field, maps to null and is skipped. A dependent
     * field is valid only when its target appears in the same form.
     */
    private fun CRUD.WebUI.Form.validateDependentField() {
        val dependsOnField = dbFields.associate { it.name to it.dependsOn?.field }

        sections.getFieldNames().forEach { fieldName ->
            if (dependsOnField[fieldName] != null && !sections.getFieldNames().contains(dependsOnField[fieldName])) {
                throw FieldNotFoundException(
                    "Field `$fieldName`, does not have its dependent field `${dependsOnField[fieldName]}` in form `$title`",
                )
            }
        }
    }

    /**
     * Types are compared by class simple name, so any Timestamp field matches regardless of its
     * validations. The message is built lazily, only when a match throws.
     */
    private fun CRUD.WebUI.Form.validateUnsupportedFormType(
        type: CRUD.Type,
        message: () -> String,
    ) {
        sections.getFieldNames().forEach { attributeName ->
            val field = crudFields.first { it.name == attributeName }
            if (field.type?.getName() == type.getName()) {
                throw NotYetImplementedException(message())
            }
        }
    }

    /**
     * Requires a database field with the same name as this CRUD field; first() throws
     * NoSuchElementException when none exists.
     */
    private fun CRUD.Field.getDbField(): CRUD.DB.Field {
        return dbFields.first { it.name == this.name }
    }

    /**
     * Primary keys are collected from dbFields. The form may contain extra fields, but it must
     * contain every field flagged isPrimaryKey.
     */
    private fun CRUD.WebUI.Form.validatePrimaryKeys() {
        val fields =
            sections.getFieldNames()

        if (!fields.containsAll(dbFields.filter { it.isPrimaryKey }.map { it.name }))
            throw FieldNotFoundException("Primary keys not found for Update Form")
    }

    /**
     * Every field name and every enum option name needs a text map entry; extra entries are
     * allowed. For example, fields [status] with Enum options [OPEN, CLOSED] require the entries
     * status, OPEN and CLOSED.
     */
    private fun List<CRUD.WebUI.TextMap>.validateTextMap() {
        val enumOptionNames = crudFields
            .map { field ->
                when (val type = field.type) {
                    is CRUD.Type.Enum -> {
                        type.options.map { it.name }
                    }
                    else -> {
                        listOf()
                    }
                }
            }.flatten()

        val textMapList =
            this.map { it.name }.toSet()

        val fieldDelta =
            (fieldList + enumOptionNames).toSet() - textMapList

        if (fieldDelta.isNotEmpty())
            throw FieldNotFoundException(
                "Missing fields found $fieldDelta. " +
                    "Make sure that the fields are defined in the field section of the crud.",
            )
    }

    /**
     * All table columns, searchable attributes and filterable attributes must be CRUD fields
     * before the type checks below run, because those checks look fields up with first().
     */
    private fun CRUD.WebUI.Table.validateTable() {
        val tableFieldList =
            this.columns.map { it.name } +
                this.searchableAttributes.map { it.name } +
                this.filterableAttributes.map { it.name }

        checkIfFieldExists(tableFieldList)

        searchableAttributes.validateSearchableAttributes()
        filterableAttributes.validateFilterableAttributes()
    }

    private fun CRUD.WebUI.Form.validateForm() {
        checkIfFieldExists(this.sections.getFieldNames())
    }

    private fun checkIfFieldExists(localField: List<String>) {
        val fieldDelta = localField.filter { !fieldList.contains(it) }

        if (fieldDelta.isNotEmpty())
            throw FieldNotFoundException(
                "Missing fields found $fieldDelta. " +
                    "Make sure that the fields are defined in the field section of the crud.",
            )
    }

    private fun validatePascalCase(name: String) {
        if (!name.isPascalCase())
            throw InvalidBaseSyntaxException("$name should be in pascal case format. Ex. `name: EagleCRUD`.")
    }

    private fun validateCamelCase(name: String) {
        if (!name.isCamelCase()) {
            throw InvalidBaseSyntaxException("$name should be in camel case format. Ex. `name: eagleCRUD`.")
        }
    }

    /**
     * Only Int, String, Long, UUID and Double fields can be searchable, matched by class name. A
     * field with a null type is rejected with its own message.
     */
    private fun List<CRUD.WebUI.Table.SearchableAttribute>.validateSearchableAttributes() {
        val acceptableTypes = listOf(
            CRUD.Type.Int(),
            CRUD.Type.String(),
            CRUD.Type.Long(),
            CRUD.Type.UUID(),
            CRUD.Type.Double(),
        )
        this.forEach { searchableAttribute ->
            val field = crudFields.first { it.name == searchableAttribute.name }
            val type = field.type

            if (type != null) {
                if (!acceptableTypes.any { it.getName() == type.getName() }) {
                    throw FieldNotAllowedException(
                        """Field ${searchableAttribute.name} of type ${type.getName()} is not allowed for searchableAttributes. 
                            |Allowed types are: ${acceptableTypes.map { it.getName() }}.
                            """.trimMargin(),
                    )
                }
            } else {
                throw FieldNotAllowedException(
                    """Field ${searchableAttribute.name} is not allowed for searchableAttributes. 
                        |Searchable Attributes only support type field, with supported types being: ${acceptableTypes.map { it.getName() }}.
                        """.trimMargin(),
                )
            }
        }
    }

    /**
     * A filterable field must be an Enum or use the Lookup method. If its database field depends
     * on another field, that field must also be filterable. For example, filtering by cityId,
     * which depends on countryId, requires countryId in the list as well.
     */
    private fun List<CRUD.WebUI.Table.FilterableAttribute>.validateFilterableAttributes() {
        val acceptableTypes =
            listOf(
                CRUD.Type.Enum(),
            )

        this.forEach { filterableAttribute ->
            val attributeField = crudFields.first { it.name == filterableAttribute.name }

            val dependsOn = attributeField.getDbField().dependsOn

            dependsOn?.apply {
                if (!this@validateFilterableAttributes.map { it.name }.contains(field)) {
                    throw FieldNotFoundException(
                        """Field ${attributeField.name} is dependent on Field $field.
                            |Thus, $field must be added to filterableAttributes.
                        """.trimMargin(),
                    )
                }
            }

            if (acceptableTypes.none { it.getName() == attributeField.type?.getName() }) {
                if (attributeField.method != CRUD.Field.Method.Lookup) {
                    throw FieldNotAllowedException(
                        """Field ${filterableAttribute.name} of type ${attributeField.type?.getName()} not allowed for filterableAttributes. 
                        |Allowed types are: ${acceptableTypes.map { it.getName() }}.
                        """.trimMargin(),
                    )
                }
            }
        }
    }

    /**
     * A null default skips every check. The length must lie inclusively within minSize..maxSize,
     * and each null optional constraint counts as satisfied. For example, default "ab" with
     * minSize 3 throws.
     */
    private fun CRUD.Type.String.validateDefault(
        validations: CRUD.Type.String.Validations,
        fieldName: String,
    ) {
        val defaultValue = this.default ?: return
        val minSize = validations.minSize
        val maxSize = validations.maxSize

        if (defaultValue.length !in minSize..maxSize ||
            !(
                validations.contains?.let { it in defaultValue } ?: true
            ) ||
            !(
                validations.startsWith?.let { defaultValue.startsWith(it) } ?: true
            ) ||
            !(
                validations.endsWith?.let { defaultValue.endsWith(it) } ?: true
            ) ||
            !(
                validations.matches?.matches(defaultValue) ?: true
            )
        ) {
            throw IllegalValueException("Default value of $fieldName, $defaultValue is not as per the defined validations.")
        }
    }

    /**
     * Shared by Long, Int and Double. Both bounds are inclusive, so with min 1 and max 10 a
     * default of 10 passes and a default of 0 throws. A null default only gets the range-order
     * check.
     */
    private fun <T : Comparable<T>> checkNumericTypeValidationsAndDefault(
        default: T?,
        minValue: T,
        maxValue: T,
        fieldName: String,
    ) {
        if (minValue > maxValue)
            throw IllegalValueException("Minimum value cannot be greater than Maximum value for $fieldName validations.")

        default?.let {
            if (it < minValue || it > maxValue)
                throw IllegalValueException(
                    "Default value of field $fieldName, $default is not in the range of $minValue to $maxValue",
                )
        }
    }

    /**
     * Flattens the fields of all sections in order. Duplicate names are kept, which affects the
     * difference reported by isSubsetOf.
     */
    private fun List<CRUD.WebUI.Form.Section>.getFieldNames() = this.flatMap { it.fields }.map { it.name }

    // Types are compared by their class name, not by their configured values.
    private fun CRUD.Type.getName(): String = this::class.java.simpleName
}
