/*
 * Describes, as immutable data only, what a generator needs for one CRUD entity: its capability
 * flags, its logical fields, how they map to a database table, and how the web UI shows them in
 * forms and a table. The nested classes carry plain name strings, and nothing here checks that a
 * name in one part matches a name in another. Type pairs each logical field type with an RPCType
 * and a KotlinType and holds per-type defaults and validation bounds. Its companion reflects over
 * the sealed subclasses to build one default instance of each.
 */
package com.lormedex.eaglegen.ast.crud

import kotlin.reflect.full.createInstance

/**
 * Root specification for one entity. fields and database.fields are separate lists, and the
 * constructor does not check that they agree in size or names. All four capability flags default
 * to true.
 */
data class CRUD(
    val name: String,

    // Capability
    val isDeletable: Boolean = true,
    val isCreatable: Boolean = true,
    val isUpdatable: Boolean = true,

    val isPrivilegeRequired: Boolean = true,

    val fields: List<Field>,

    val database: DB,
    val webUI: WebUI
) {
    /**
     * This logical field is CRUD.Field. DB.Field and Reference.Field below are different classes
     * with the same simple name, so code outside must qualify which one it means.
     */
    data class Field(
        val name: String, // Must start with alphabet. caesar case.
        val type: Type? = null, // If null, then resolve from dbField
        val method: Method? = null, // If not null, then resolve from method
        val optional: Boolean = false, // If true, perform null safe
        val autogenerate: Boolean = false, // If true, generate new id or timestamp for each save to db operation.
        val isMultiLine: Boolean = false // If true, the string type field is represented as a multi line input field in WEB UI
    ) {
        // TODO write ast for type included and for compulsory attributes
        enum class Method {
            /**
             * Lookup is the only Method value, so a non-null method is always Lookup.
             */
            Lookup
        }
    }

    /**
     * fields here hold column mappings and are separate from CRUD.fields. deletedColumn is just a
     * string and is not checked against any field's column.
     */
    data class DB(
        val table: String,
        val deletedColumn: String = "isDeleted", // Does field resolution for DB CRUD through this column
        val fields: List<Field>
    ) {
        /**
         * isPrimaryKey defaults to false, and nothing here enforces that exactly one field sets
         * it. reference and dependsOn are independent, so both may be set or both may be null.
         */
        data class Field(
            val name: String,
            val column: String,
            val isPrimaryKey: Boolean = false,
            val reference: Reference? = null, // If this field is foreign key, referenced table
            val dependsOn: DependsOn? = null // If not null, then this field is resolved via referenced table.
        ) {
            /**
             * key and value each pair a column of the referenced table with a Type.
             */
            data class Reference(
                val table: String,
                val key: Field,
                val value: Field
            ) {
                data class Field(
                    val column: String,
                    val type: Type
                )
            }

            /**
             * field and column are plain strings, and nothing here checks that field names another
             * field of this entity.
             */
            data class DependsOn(
                val field: String,
                val column: String
            )
        }
    }

    // TODO include color
    data class WebUI(
        val successAlertUI: SuccessAlertUI = SuccessAlertUI.Dialog,
        val textMap: List<TextMap>,
        val detail: Form,
        val createForm: Form = detail,
        val updateForm: Form = detail,
        val table: Table
    ) {

        /**
         * Dialog is the default that WebUI uses.
         */
        enum class SuccessAlertUI {
            Dialog,
            Snackbar
        }

        /**
         * TextMap pairs a name with a display title, and duplicate names in the list are not
         * rejected.
         */
        data class TextMap(
            val name: String,
            val title: String
        )

        /**
         * WebUI's createForm and updateForm default to detail, so a WebUI built without them holds
         * the same Form instance three times. Kotlin allows this because detail is declared before
         * them.
         */
        data class Form(
            val title: String,
            val subtitle: String? = null,
            val sections: List<Section>
        ) {
            /**
             * Section.fields holds Attribute entries, the same type used for table columns, so the
             * same readOnly, isVisible and cellType settings exist in both places.
             */
            data class Section(
                val title: String,
                val fields: List<Attribute>
            )
        }

        /**
         * itemsPerPage has no default and no range check, so 0 or a negative value is accepted at
         * construction. The search and filter lists default to empty.
         */
        data class Table(
            val title: String,
            val subtitle: String? = null,
            val searchableAttributes: List<SearchableAttribute> = listOf(),
            val filterableAttributes: List<FilterableAttribute> = listOf(),
            val columns: List<Attribute>,
            val itemsPerPage: Int,
            val isDataFetchedOnInitialLoad: Boolean = false
        ) {
            /**
             * minimumCharacters defaults to 3 and is not checked to be positive.
             */
            data class SearchableAttribute(
                val name: String,
                val minimumCharacters: Int = 3
            )

            data class FilterableAttribute(
                val name: String
            )
        }

        /**
         * With its defaults, an Attribute is editable, visible and shown as a plain value.
         */
        data class Attribute(
            val name: String,
            val readOnly: Boolean = false,
            val isVisible: Boolean = true,
            val cellType: CellType = CellType.ValueOnly
        ) {
            // TODO sort imports wherever possible in Template instead of ktx

            sealed class CellType {
                /**
                 * Each of the four object cases overrides toString to return the bare case name,
                 * so Bold gives "Bold". Chip keeps the data-class form, such as
                 * "Chip(chipColor=Green)".
                 */
                data object ValueOnly : CellType() {
                    override fun toString() = "ValueOnly"
                }

                data object Bold : CellType() {
                    override fun toString() = "Bold"
                }

                data object Copy : CellType() {
                    override fun toString() = "Copy"
                }

                data object Time : CellType() {
                    override fun toString() = "Time"
                }

                /**
                 * Chip is the only case that carries data, so it is a class and not an object.
                 * chipColor defaults to Green.
                 */
                data class Chip(val chipColor: ChipColor = ChipColor.Green) : CellType() {
                    enum class ChipColor {
                        Green,
                        GreenSubtle,
                        Blue,
                        BlueSubtle,
                        Orange,
                        OrangeSubtle,
                        Red,
                        RedSubtle,
                        Neutral,
                        Primary,
                        PrimarySubtle
                    }
                }
            }
        }
    }

    /**
     * Each subclass fixes rpcType and kotlinType in the superclass call, so they are not
     * primary-constructor properties of the data classes and take no part in their equals or
     * toString. Subclasses named Boolean, Int, String and so on shadow the Kotlin types inside
     * Type, which is why their members write kotlin.Boolean and similar.
     */
    sealed class Type(
        val rpcType: RPCType,
        val kotlinType: KotlinType
    ) {
        companion object {
            // One default instance of every sealed subclass
            internal val crudTypeList: List<Type> = Type::class.sealedSubclasses.map {
                // createInstance needs a constructor whose parameters are all optional. Every
                // subclass here defaults all of its parameters, and a subclass added without
                // defaults would make this throw when the companion is first initialized. The ten
                // subclasses give ten entries, one of them Int(default=null,
                // validations=Validations()).
                it.createInstance()
            }
        }

        // TODO Move Validations class into CRUD class
        data class Timestamp(val validations: Validations = Validations()) : Type(
            RPCType.Timestamp,
            KotlinType.Instant
        ) {
            /**
             * Both direction flags default to true and unique defaults to false. The same shape
             * repeats in Date.Validations as a separate class.
             */
            data class Validations(
                val inFuture: kotlin.Boolean = true,
                val inPast: kotlin.Boolean = true,
                val unique: kotlin.Boolean = false
            )
        }

        data class Date(val validations: Validations = Validations()) : Type(
            RPCType.Date,
            KotlinType.LocalDate
        ) {
            data class Validations(
                val inFuture: kotlin.Boolean = true,
                val inPast: kotlin.Boolean = true,
                val unique: kotlin.Boolean = false
            )
        }

        /**
         * Amount maps to the same RPCType.Int64 and KotlinType.Long as Long, but it takes no
         * default value parameter.
         */
        data class Amount(val validations: Validations = Validations()) : Type(
            RPCType.Int64,
            KotlinType.Long
        ) {
            data class Validations(
                val minValue: kotlin.Long = kotlin.Long.MIN_VALUE,
                val maxValue: kotlin.Long = kotlin.Long.MAX_VALUE,
                val unique: kotlin.Boolean = false
            )
        }

        /**
         * Boolean carries no validations, and a null default leaves the default value unset.
         */
        data class Boolean(val default: kotlin.Boolean? = null) : Type(
            RPCType.Boolean,
            KotlinType.Boolean
        )

        data class Double(
            val default: kotlin.Double? = null,
            val validations: Validations = Validations()
        ) : Type(
            RPCType.Float,
            KotlinType.Double
        ) {
            /**
             * minValue starts at -Double.MAX_VALUE because Double.MIN_VALUE is the smallest
             * positive double, and using it would exclude zero and every negative value.
             */
            data class Validations(
                val minValue: kotlin.Double = -kotlin.Double.MAX_VALUE,
                val maxValue: kotlin.Double = kotlin.Double.MAX_VALUE,
                val unique: kotlin.Boolean = false
            )
        }

        data class Int(
            val default: kotlin.Int? = null,
            val validations: Validations = Validations()
        ) : Type(
            RPCType.Int32,
            KotlinType.Int
        ) {
            /**
             * The bounds default to the full Int range, so by default no value falls outside them.
             */
            data class Validations(
                val minValue: kotlin.Int = kotlin.Int.MIN_VALUE,
                val maxValue: kotlin.Int = kotlin.Int.MAX_VALUE,
                val unique: kotlin.Boolean = false
            )
        }

        data class Long(
            val default: kotlin.Long? = null,
            val validations: Validations = Validations()
        ) : Type(
            RPCType.Int64,
            KotlinType.Long
        ) {
            data class Validations(
                val minValue: kotlin.Long = kotlin.Long.MIN_VALUE,
                val maxValue: kotlin.Long = kotlin.Long.MAX_VALUE,
                val unique: kotlin.Boolean = false
            )
        }

        data class UUID(val validations: Validations = Validations()) : Type(
            RPCType.UUID,
            KotlinType.UUID
        ) {
            /**
             * unique is the only validation a UUID carries.
             */
            data class Validations(val unique: kotlin.Boolean = false)
        }

        data class String(
            val default: kotlin.String? = null,
            val validations: Validations = Validations()
        ) : Type(
            RPCType.String,
            KotlinType.String
        ) {
            /**
             * minSize defaults to 1, which excludes the empty string unless overridden. The
             * contains, startsWith, endsWith and matches checks are off while they stay null.
             */
            data class Validations(
                val minSize: kotlin.Int = 1,
                val maxSize: kotlin.Int = kotlin.Int.MAX_VALUE,
                val contains: kotlin.String? = null,
                val startsWith: kotlin.String? = null,
                val endsWith: kotlin.String? = null,
                val matches: Regex? = null,
                val trim: kotlin.Boolean = false,
                val unique: kotlin.Boolean = false
            )
        }

        /**
         * options defaults to empty, and default is not checked to be one of options. AutoComplete
         * is the default UIField.
         */
        data class Enum(
            val default: EnumOption? = null,
            val webUIField: UIField = UIField.AutoComplete,
            val options: List<EnumOption> = listOf()
        ) : Type(
            RPCType.Enum,
            KotlinType.Enum
        ) {
            /**
             * EnumOption wraps a single name, so two options with the same name are equal.
             */
            data class EnumOption(val name: kotlin.String)

            enum class UIField {
                AutoComplete,
                Dropdown
            }
        }
    }
}
