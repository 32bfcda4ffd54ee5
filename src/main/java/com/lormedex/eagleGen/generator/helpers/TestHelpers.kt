/*
 * Generates random test data and field selections for one CRUD definition, so generated test code
 * can fill in and query its fields. The two value generators turn a field's type and validations
 * into Kotlin source text: typed literal expressions in one, double-quoted string forms in the
 * other. String values for both come from buildValidString. The field selectors resolve the web
 * UI's filterable, searchable and create-form attribute names into CRUD.Field objects through the
 * helper instances. Each call draws fresh random values, so repeated generation yields different
 * test data.
 */
package com.lormedex.eaglegen.generator.helpers

import com.lormedex.eaglegen.ast.CRUDProject
import com.lormedex.eaglegen.ast.crud.CRUD
import com.lormedex.eaglegen.generator.helpers.crud.CRUDFieldHelper
import com.lormedex.eaglegen.generator.helpers.crud.CRUDTypeHelper
import com.lormedex.eaglegen.generator.helpers.crud.CRUDWebUIHelper
import java.time.Instant
import java.time.LocalDate
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min
import net.datafaker.Faker
import net.pearx.kasechange.toPascalCase

class TestHelpers(
    val crud: CRUD
) {

    /**
     * One Faker instance is shared across calls and is used only by buildValidString, for
     * regex-based and letter-based filler.
     */
    private val faker = Faker()
    private val fieldHelper = CRUDFieldHelper(crud)
    private val webUIHelper = CRUDWebUIHelper(crud)
    private val typeHelper = CRUDTypeHelper(crud)

    /**
     * Being a data class, equal triples collapse to one entry in the set returned by
     * getAllLookupsForModule.
     */
    data class Lookups(
        val table: String,
        val column: String,
        val dependsOn: String?
    )

    /**
     * Scans every CRUD file in the module, pairs each Lookup-method field with the database field
     * of the same name, and keeps only those with a reference. first throws NoSuchElementException
     * when no database field has that name.
     */
    fun getAllLookupsForModule(module: CRUDProject.Module): Set<Lookups> {
        val lookups = mutableSetOf<Lookups>()
        module.crudFiles.forEach { crudFile ->
            lookups.addAll(
                crudFile.crud.fields
                    .filter {
                        it.method == CRUD.Field.Method.Lookup
                    }
                    .mapNotNull {
                        val field = crudFile.crud.database.fields.first { f ->
                            f.name == it.name
                        }
                        val reference = field.reference
                        if (reference != null) {
                            Lookups(
                                table = reference.table,
                                column = reference.key.column,
                                dependsOn = field.dependsOn?.column
                            )
                        } else null
                    }
            )
        }
        return lookups
    }

    /**
     * Returns -1 when the field is not among the searchable attributes, so callers can tell "not
     * searchable" apart from a real minimum of 0.
     */
    fun getMinChar(field: CRUD.Field): Int {
        return crud.webUI.table.searchableAttributes.firstOrNull {
            it.name == field.name
        }?.minimumCharacters ?: -1
    }

    /**
     * True for every field except the last lookup in the list; for lookups [country, city],
     * country is a parent and city is not. last throws when the list holds no lookup field.
     */
    fun isParentField(field: CRUD.Field, fields: List<CRUD.Field>): Boolean {
        return fields.last { typeHelper.isLookup(it) }.name != field.name
    }

    fun isRequiredFieldForLookup(
        lookupField: CRUD.Field,
        field: CRUD.Field,
        fields: List<CRUD.Field>,
    ): Boolean {
        // Relies on list order; indexOf gives -1 for an absent field, which therefore counts as
        // coming before any present lookupField.
        return fields.indexOf(field) < fields.indexOf(lookupField)
    }

    /**
     * Produces an alias-qualified constant such as "Status.ACTIVE"; random throws on an empty
     * options list.
     */
    fun getRandomEnumWithAlias(enum: CRUD.Type.Enum, alias: String): String {
        return "${alias}.${enum.options.random().name}"
    }

    fun getRandomEnumString(enum: CRUD.Type.Enum): String {
        return "\"${enum.options.random().name}\""
    }

    fun getRandomPort(): Int {
        // The range is inclusive, so there are 10001 possible ports.
        return (30000..40000).random()
    }

    /**
     * Each value is wrapped as a quoted source string, e.g. an Int with 1..5 may give "\"3\"".
     * Strings use triple quotes, and UUID yields an unquoted call. The Double branch keeps only
     * whole numbers: min 1.5 and max 4.2 become 2..4, giving e.g. "3.0". For Boolean, 6 of the 11
     * draws in 0..10 are even, so "true" is slightly more likely.
     */
    fun getValidStringValueForType(field: CRUD.Field): String {
        return when (val type = field.type) {
            is CRUD.Type.Amount -> "\"${(type.validations.minValue..type.validations.maxValue).random()}\""
            is CRUD.Type.Boolean -> if ((0..10).random() % 2 == 0) "\"true\"" else "\"false\""
            is CRUD.Type.Date -> if (type.validations.inFuture) {
                "\"${LocalDate.now().plusDays((0..10).random().toLong())}\""
            } else {
                "\"${LocalDate.now().minusDays((0..10).random().toLong())}\""
            }

            is CRUD.Type.Double -> "\"${(ceil(type.validations.minValue).toLong()..floor(type.validations.maxValue).toLong()).random().toDouble()}\""
            is CRUD.Type.Enum -> "\"${type.options.random().name}\""
            is CRUD.Type.Int -> "\"${(type.validations.minValue..type.validations.maxValue).random()}\""
            is CRUD.Type.Long -> "\"${(type.validations.minValue..type.validations.maxValue).random()}\""
            is CRUD.Type.String -> "\"\"\"${buildValidString(type)}\"\"\""
            is CRUD.Type.Timestamp -> if (type.validations.inFuture) {
                "\"${Instant.now().plusSeconds((0..10000).random().toLong())}\""
            } else {
                "\"${Instant.now().minusSeconds((0..10000).random().toLong())}\""
            }

            is CRUD.Type.UUID -> "UUID.randomUUID().toString()"
            null -> field.name
        }
    }

    /**
     * Emits plain Kotlin expressions rather than strings: Long gets an L suffix, enums are
     * qualified by the field name in PascalCase, and a missing type falls back to the field name
     * as a reference.
     */
    fun getValidValueForType(field: CRUD.Field): String {
        return when (val type = field.type) {
            is CRUD.Type.Amount -> "${(type.validations.minValue..type.validations.maxValue).random()}"
            is CRUD.Type.Boolean -> if ((0..10).random() % 2 == 0) "true" else "false"
            is CRUD.Type.Date -> if (type.validations.inFuture) {
                "LocalDate.now().plusDays(${(0..10).random()})"
            } else {
                "LocalDate.now().minusDays(${(0..10).random()})"
            }

            is CRUD.Type.Double -> "${
                (ceil(type.validations.minValue).toLong()..floor(type.validations.maxValue).toLong()).random().toDouble()
            }"

            is CRUD.Type.Enum -> "${field.name.toPascalCase()}.${type.options.random().name}"
            is CRUD.Type.Int -> "${(type.validations.minValue..type.validations.maxValue).random()}"
            is CRUD.Type.Long -> "${(type.validations.minValue..type.validations.maxValue).random()}L"
            is CRUD.Type.String -> "\"${buildValidString(type)}\""
            is CRUD.Type.Timestamp -> if (type.validations.inFuture) {
                "Instant.now().plusSeconds(${(0..10000).random()})"
            } else {
                "Instant.now().minusSeconds(${(0..10000).random()})"
            }

            is CRUD.Type.UUID -> "UUID.randomUUID()"
            null -> field.name
        }
    }

    fun isCreatableField(field: CRUD.Field): Boolean {
        // Membership relies on CRUD.Field equality against the fields collected from the create
        // form sections.
        return webUIHelper.getFieldsFromFormSection(crud.webUI.createForm).contains(field)
    }

    fun isFilterableField(field: CRUD.Field): Boolean {
        return crud.webUI.table.filterableAttributes.map {
            fieldHelper.crudField(it.name)
        }.contains(field)
    }

    fun isSearchableField(field: CRUD.Field): Boolean {
        return crud.webUI.table.searchableAttributes.map {
            fieldHelper.crudField(it.name)
        }.contains(field)
    }

    fun getCommonCreatableAndFilterableFields(): List<CRUD.Field> {
        val creatableFields = webUIHelper.getFieldsFromFormSection(crud.webUI.createForm).toSet()
        val filterableFields = crud.webUI.table.filterableAttributes.map {
            fieldHelper.crudField(it.name)
        }.toSet()

        // The set intersection removes duplicates and keeps the creatable fields' order.
        return creatableFields.intersect(filterableFields).toList()
    }

    fun getFilterableAndSearchableFields(): List<CRUD.Field> {
        val filterableFields = crud.webUI.table.filterableAttributes.map {
            fieldHelper.crudField(it.name)
        }
        val searchableFields = crud.webUI.table.searchableAttributes.map {
            fieldHelper.crudField(it.name)
        }
        // Plain concatenation keeps duplicates, so a field that is both filterable and searchable
        // appears twice.
        return filterableFields + searchableFields
    }

    fun getFilterableFields(): List<CRUD.Field> {
        return crud.webUI.table.filterableAttributes.map {
            fieldHelper.crudField(it.name)
        }
    }

    fun getSearchableFields(): List<CRUD.Field> {
        return crud.webUI.table.searchableAttributes.map {
            fieldHelper.crudField(it.name)
        }
    }

    // Builds a string satisfying the prefix, infix, pattern, suffix and size validations; double quotes are stripped.
    private fun buildValidString(type: CRUD.Type.String): String {
        val sb = StringBuilder()

        type.validations.startsWith?.let {
            sb.append(it)
        }

        val maxSize = type.validations.maxSize
        val endWithContainsSize = (type.validations.endsWith?.length ?: 0) + (type.validations.contains?.length ?: 0)
        // The budget left for the random or pattern part. With maxSize 20, prefix "ab", suffix "z"
        // and infix "xy", it is 20 - (3 + 2) = 15.
        val maxRandomStringLength = maxSize - (endWithContainsSize + sb.length)
        // A pattern takes the random part's place: random text before it would break the match.
        val randomStringSize = if (type.validations.matches == null) min(50, maxRandomStringLength) else 0
        sb.append(this.generateRandomString(randomStringSize))

        type.validations.contains?.let {
            sb.append(it)
        }

        type.validations.matches?.let {
            // The regex output is cut to the same budget the random part would otherwise have
            // used.
            sb.append(faker.regexify(it.pattern).take(maxRandomStringLength))
        }

        // The suffix still follows, so it counts towards the size here.
        val sizeWithSuffix = sb.length + (type.validations.endsWith?.length ?: 0)
        if (sizeWithSuffix < type.validations.minSize) {
            // Pads with letters up to between minSize and minSize+1, capped at maxSize. With
            // minSize 10, maxSize 20 and sizeWithSuffix 6, the count is drawn from 4..5, so the
            // final length is 10 or 11.
            val minBetweenValue = min(type.validations.maxSize, type.validations.minSize + 1).minus(sizeWithSuffix)
            sb.append(faker.letterify("?".repeat((type.validations.minSize - sizeWithSuffix..minBetweenValue).random())))
        }

        type.validations.endsWith?.let {
            sb.append(it)
        }

        // Stripping double quotes, backslashes and dollar signs keeps the value usable inside the
        // quoted literal that the callers wrap around it.
        return sb.toString().replace(Regex("[\"\\\\$]"), "")
    }

    private fun generateRandomString(length: Int): String {
        // 62 alphanumeric characters, none of which are stripped by the final
        // quote/backslash/dollar filter; a length of 0 gives an empty string.
        val charPool = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        return List(length) { charPool.random() }
            .joinToString("")
    }
}
