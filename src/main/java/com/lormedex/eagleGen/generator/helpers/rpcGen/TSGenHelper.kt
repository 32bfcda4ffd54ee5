/*
 * Turns the definitions of an RPC project into TypeScript source text: import lists, interface and
 * class type names, constructor defaults, toDTO and fromDTO expressions, and error class names
 * with their parent links. Almost every emitted name passes through getQualifiedName, which reads
 * a name-count map built once at construction, so module prefixes depend on the whole project and
 * not only on the module being generated. Type references into another module are written
 * module.Name and split at the first dot. Error codes are split at every dot and classified by
 * part count and by whether the last part is screaming snake case.
 */
package com.lormedex.eaglegen.generator.helpers.rpcGen

import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.helpers.isScreamingSnakeCase
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.CustomType
import com.lormedex.eaglegen.ast.rpcGen.Enum
import com.lormedex.eaglegen.ast.rpcGen.Enum.EnumCase
import com.lormedex.eaglegen.ast.rpcGen.ErrorType
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.ast.rpcGen.Type
import com.lormedex.eaglegen.generator.helpers.StringHelper
import java.nio.file.Paths

/**
 * Builds the list of import information for the custom types and error types used by an RPC.
 *
 * Builds TypeScript type names and default-value expressions for RPC attributes as text. Enum and
 * custom-type lookups go through the modules of the given project.
 *
 * Resolves TypeScript type names and DTO conversion expressions for attributes of the given
 * project.
 *
 * Produces TypeScript source fragments for generated DTO conversion, resolving custom names
 * against the project's modules.
 *
 * The sub-enum map belongs to this helper and starts empty; it is changed in place, so later calls
 * on the same helper see the changes.
 *
 * Builds a flat list of error class descriptions (name, parent name, optional validation info).
 * Every parent entry is added before the entries that extend it, and entries are not deduplicated.
 */
class TSGenHelper(private val project: RPCProject) {

    /**
     * Shared helper over the same project, consulted for hasAttributes by the toDTO builder and
     * for isImpossibleMax and isImpossibleMin by containsValidation and the error-class builders.
     */
    private val rpcProjectHelper = RPCProjectHelper(project)
    /**
     * Keys are whatever combined type-and-case strings the callers pass in. The only write stores
     * true, so a present key always maps to true and presence alone carries the information.
     */
    private val mapTypeNameCaseNameToBoolean: MutableMap<String, Boolean> = mutableMapOf()


    /**
     * Computed once while the helper is constructed, so names added to the project afterwards do
     * not change qualification. The counts cover raw names across RPCs, custom types, enums and
     * error types of every module together, so an RPC and an enum that share a name in one module
     * already count 2.
     */
    val mapOfNameToNoOfTimesRepeated: Map<String, Int> = getMapOfNameToNoOfTimesRepeated(project = project)

    /**
     * Flattens the attributes of all given enum cases into one list in case order;
     * getAllNestedAttributes uses it to descend into inline enums.
     */
    private val List<Enum.EnumCase>.allAttributes: List<Attribute>
        get() {
            return this.flatMap {
                it.attributes
            }
        }

    private fun getMapOfNameToNoOfTimesRepeated(project: RPCProject): Map<String, Int> {
        // Names are gathered per module in the order RPCs, custom types, enums, error types; only
        // the totals matter because the list is reduced to counts at the end.
        val listOfAllNames = mutableListOf<String>()
        project.modules.forEach { module ->
            val rpcNames = module.rpcs.map {
                it.name
            }
            listOfAllNames.addAll(rpcNames)
            val customTypeNames = module.customTypes.map {
                it.name
            }
            listOfAllNames.addAll(customTypeNames)
            val enumNames = module.enums.map {
                it.name
            }
            listOfAllNames.addAll(enumNames)
            val errorTypeNames = module.errorTypes.map {
                it.name
            }
            listOfAllNames.addAll(errorTypeNames)
        }
        // groupingBy with eachCount maps each distinct name to its number of occurrences; for
        // example a custom type User in module a and an enum User in module b give User to 2, so
        // getQualifiedName prefixes both of them with their module.
        return listOfAllNames.groupingBy { it }.eachCount()
    }


    private fun getNoOfTimesRepeated(mapOfNameToNoOfTimesRepeated: Map<String, Int>, name: String): Int {
        return if (mapOfNameToNoOfTimesRepeated.containsKey(StringHelper.camelCase(name))) {
            val noOfTimesRepeated: Int = mapOfNameToNoOfTimesRepeated[StringHelper.camelCase(name)] ?: throw IllegalStateException("The key exists so the value cannot be null")
            noOfTimesRepeated + 1
        } else {
            1
        }
    }

    /*
     * Returns the name to use for the given entity.
     * If the name occurs more than once across the project's RPCs, custom types, enums and error types,
     * the module name is prefixed to it.
     * The result is in PascalCase or camelCase depending on isPascalCaseRequired.
     */
    fun getQualifiedName(name: String, rpcModuleName: String, isPascalCaseRequired: Boolean): String {
        // A name missing from the map is treated as unique. The lookup uses the name exactly as
        // passed, with no case change, so callers must pass the bare name without its module
        // prefix. Example: with User counted 2 and module billing, the Pascal request returns the
        // pascal-cased billing followed by User, while the other request camel-cases billingUser
        // as one string.
        val typeRepeatsInOtherModule = mapOfNameToNoOfTimesRepeated[name]?.let { it > 1 } ?: false
        return if (typeRepeatsInOtherModule) {
            if (isPascalCaseRequired) {
                StringHelper.pascalCase(rpcModuleName) + name
            } else {
                // Module name and entity name are joined before camel-casing, so the casing rule
                // applies to the combined string and not to each part separately.
                StringHelper.camelCase(rpcModuleName + name)
            }
        } else {
            if (isPascalCaseRequired) {
                // A unique name is returned exactly as given in the Pascal case, so the caller's
                // own spelling is kept; only the camel case goes through StringHelper.
                name
            } else {
                StringHelper.camelCase(name)
            }
        }
    }

    /**
     * Collects the runtime helpers that generated code for an enum needs, taken from every
     * attribute of every case including attributes of nested inline enums.
     */
    fun getAllEntityImportsRequiredForEnum(enum: Enum): List<String> {
        val attributes: List<Attribute> = this.getFlatattributesFromEnum(enum)
        return this.getImportsForAttribute(attributes).toList()
    }

    /**
     * Request, response and error attributes are pooled before the import set is built, so a
     * helper used in several places is listed only once.
     */
    fun getAllEntityImportsRequiredForRPC(rpc: RPC): List<String> {
        val attributes: MutableList<Attribute> = mutableListOf()
        attributes.addAll(rpc.request.flatMap {
            it.getAllNestedAttributes()
        })

        // Response attributes are expanded with their nested inline enums just like the request
        // side.
        attributes.addAll(rpc.response.flatMap {
            it.getAllNestedAttributes()
        })

        // Error payload attributes count too, so helpers needed only to read an error's fields are
        // still imported.
        attributes.addAll(rpc.errors.flatMap {
            error: RPC.Error ->
            error.attributes.flatMap {
                attribute ->
                attribute.getAllNestedAttributes()
            }
        })

        return this.getImportsForAttribute(attributes).toList()
    }

    /**
     * Only the custom type's own attributes and their inline enums are considered; referenced
     * custom types are not followed here.
     */
    fun getAllEntityImportsRequiredForType(type: CustomType): List<String> {
        val attributes = type.attributes.flatMap {
            it.getAllNestedAttributes()
        }
        return this.getImportsForAttribute(attributes).toList()
    }

    /**
     * Every error of the error type contributes its payload attributes and their nested inline
     * enums.
     */
    fun getAllEntityImportsRequiredForErrorType(errorType: ErrorType): List<String> {
        val attributes = errorType.errors.flatMap {
            error: RPC.Error ->
            error.attributes.flatMap {
                attribute ->
                attribute.getAllNestedAttributes()
            }
        }

        return this.getImportsForAttribute(attributes).toList()
    }



    /**
     * The set keeps first-insertion order, so the result follows the attribute order and has no
     * duplicates. A list attribute adds getList or getOptionalList and then its element's imports
     * with the plain element getter dropped; an optional list of unbounded strings therefore
     * yields getOptionalList and getOptionalString, and a required one yields only getList.
     */
    private fun getImportsForAttribute(attributes: List<Attribute>): List<String> {
        val imports = mutableSetOf<String>()
        for (attribute in attributes) {

            // A list is unwrapped one level here; the element type is then passed on with
            // isElementType set so its plain getter is not imported.
            if (attribute.type is Type.List) {

                if (attribute.optional) {
                    imports.add("getOptionalList")
                } else {
                    imports.add("getList")
                }

                imports.addAll(
                        getImportsForSpecificTypes(type = attribute.type.elementType, isOptional =  attribute.optional, isElementType = true)
                )
            } else {
                imports.addAll(
                        getImportsForSpecificTypes(type = attribute.type, isOptional = attribute.optional)
                )
            }
        }
        return imports.toList()
    }


    /**
     * Returns the getter name of the type, the wrapper class it constructs where there is one, and
     * optional variants, as a set the caller merges.
     */
    private fun getImportsForSpecificTypes(type: Type, isOptional: Boolean = false, isElementType: Boolean = false): Set<String> {



        // The when covers every Type subclass, so adding a new Type without a branch here stops
        // compilation instead of silently missing an import.
        val typeImports = when (type) {
            is Type.String -> {
                // Any size bound, meaning minSize other than 0 or maxSize other than
                // Long.MAX_VALUE, also needs getByteSize; for example maxSize 64 with minSize 0
                // gives getString and getByteSize.
                if (type.validations.minSize != 0L || type.validations.maxSize != Long.MAX_VALUE) {
                    listOf("getString", "getByteSize")
                } else {
                    listOf("getString")
                }
            }

            is Type.Int32 -> {
                listOf("getInt32")
            }

            is Type.Int64 -> {
                listOf("getInt64")
            }

            is Type.Boolean -> {
                listOf("getBoolean")
            }

            is Type.Float -> {
                listOf("getFloat")
            }

            is Type.Date -> {
                // Wrapper types import both the getter and the class, because generated code
                // constructs the class from the raw value.
                listOf("getLeoDate", "LeoDate")
            }

            is Type.Timestamp -> {
                listOf("getLeoTimestamp", "LeoTimestamp")
            }

            is Type.UUID -> {
                listOf("getLeoUuid", "LeoUUID")
            }

            is Type.URL -> {
                listOf("getUrl")
            }

            is Type.Bytes -> {
                listOf("getLeoBytes", "LeoBytes")
            }

            is Type.PhoneNumber -> {
                listOf("getLeoPhoneNumber", "LeoPhoneNumber")
            }

            is Type.EmailId -> {
                listOf("getLeoEmailId", "LeoEmailId")
            }

            is Type.List -> {
                // A list element that is itself a list yields no entries, and since nothing
                // contains get, the optional and element-type adjustments below are skipped as
                // well.
                listOf()
            }

            is Type.Custom, is Type.Enum -> {
                // Named custom types and inline enums are both read through getObject, so optional
                // ones add getOptionalObject.
                listOf("getObject")
            }
        }

        // for optional add optionalX, unless the type is list, in which case optionalList is already added by the caller

        val set = typeImports.toSet().toMutableSet()

        // this gets the most important import (usually the only item in the list), to be used for optionality
        val typeImport = typeImports.firstOrNull {
            // The test is a substring match, so getLeoDate is chosen over LeoDate; entries without
            // get never drive optionality.
            it.contains("get")
        }

        typeImport?.let {

            // the plain getter of the type is not needed when it is the element type of a parent list
            if (isElementType) {
                // Only the getter is dropped for list elements; class imports such as LeoDate stay
                // because elements are still constructed as that class.
                set.remove(typeImport)
            }

            //for optional add optionalX
            if (isOptional) {
                // The optional name replaces the get prefix, so getLeoUuid becomes
                // getOptionalLeoUuid; an optional Date attribute ends with getLeoDate, LeoDate and
                // getOptionalLeoDate.
                set.add("getOptional${it.removePrefix("get")}")
            }
        }

        return set
    }

    /**
     * Import entries for custom types and enums referenced from an enum's case attributes,
     * resolved relative to rpcModule.
     */
    fun getImportInfoForAllImportedTypesForGivenEnum(enum: Enum, rpcModule: RPCProject.Module): List<ImportInfo> {
        val attributes = this.getFlatattributesFromEnum(enum)
        return this.getImportInfoListForCustomType(attributes, rpcModule)
    }

    /**
     * Attributes of inline enums inside the custom type are included, so types referenced only
     * from enum cases still get imported.
     */
    fun getImportInfoForAllImportedTypesForCustomType(type: CustomType, rpcModule: RPCProject.Module): List<ImportInfo> {
        val attributes = type.attributes.flatMap {
            it.getAllNestedAttributes()
        }
        return this.getImportInfoListForCustomType(attributes, rpcModule)
    }

    fun getImportInfoForAllImportedTypesForRPC(
        rpc: RPC,
        rpcModule: RPCProject.Module
    ): List<ImportInfo> {
        // to get the list of all attributes, including nested ones, used in an RPC

        val attributes: MutableList<Attribute> = mutableListOf()
        attributes.addAll(rpc.request.flatMap { it.getAllNestedAttributes() })
        attributes.addAll(rpc.response.flatMap { it.getAllNestedAttributes() })
        // Error payload attributes are included so custom types used only inside error payloads
        // are imported.
        attributes.addAll(rpc.errors.flatMap { it.attributes.flatMap { refAttribute -> refAttribute.getAllNestedAttributes() } })

        val result = mutableListOf<ImportInfo>()

        // Custom-type entries come first and error-file entries after; each helper removes
        // duplicate paths only within its own list.
        result.addAll(getImportInfoListForCustomType(attributes, rpcModule))
        result.addAll(getImportInfoListForError(rpc.errors, rpcModule))

        return result.toList()
    }

    /**
     * The growing list is passed to getImportInfoForCustomType, which returns null for an already
     * listed path, so a type referenced by several attributes yields one entry.
     */
    fun getImportInfoListForCustomType(attributes: List<Attribute>, rpcModule: RPCProject.Module): List<ImportInfo> {
        val list = mutableListOf<ImportInfo>()

        for (attribute in attributes) {
            val type = attribute.type
            // Only named references need imports; inline Type.Enum attributes are generated in
            // place and are skipped.
            if (type is Type.Custom) {
                getImportInfoForCustomType(type, rpcModule, list)?.let { list.add(it) }
            } else if (type is Type.List) {
                val subType = type.elementType
                // Lists are looked into one level; only a list whose element is a named custom
                // reference adds an import.
                if (subType is Type.Custom) {
                    getImportInfoForCustomType(subType, rpcModule, list)?.let { list.add(it) }
                }
            }
        }

        return list.toList()
    }

    /**
     * Produces one ImportInfo per error file referenced by the RPC's error codes, each naming the
     * error classes to import plus the file's enum.
     */
    internal fun getImportInfoListForError(errors: List<RPC.Error>, rpcModule: RPCProject.Module): List<ImportInfo> {
        val importInfoList = mutableListOf<ImportInfo>()

        for (error in errors) {
            // The code is split at every dot. Two or more parts with a screaming-snake last part
            // name one error of an error type; a non-screaming last part names a whole error type;
            // a single screaming-snake part matches neither branch and adds no import.
            val result = error.code.split(".")
            // Example: payment.CARD_DECLINED has two parts and lives in the current module's
            // payment error type, while auth.payment.CARD_DECLINED has three parts and lives in
            // module auth.
            if (result.size != 1 && result.last().isScreamingSnakeCase()) {
                val errorFilePath: String
                val errorFileLocation: String
                val moduleName: String

                // more than two parts: the error is declared in another module
                // otherwise: the error is declared in the current module
                if (result.size > 2) { // another module
                    // For three parts the path is the parent directory, then the module, then the
                    // camel qualified error type name with Error appended, and errorFileLocation
                    // becomes module.type.
                    errorFilePath =
                        Paths.get("..", result[0], "${getQualifiedName(result[1], result[0], false)}Error").toString()
                    errorFileLocation = "${result[0]}.${result[1]}"
                    moduleName = result[0]
                } else { // current module
                    // With two parts the file sits beside the current module's generated files,
                    // and errorFileLocation is the error type name alone.
                    errorFilePath = Paths.get(".", "${getQualifiedName(result[0], rpcModule.name, false)}Error").toString()
                    errorFileLocation = result[0]
                    moduleName = rpcModule.name
                }

                // The first error that reaches a file builds that file's entry; later errors of
                // the same file find the path and are skipped.
                if (importInfoList.firstOrNull { it.path == errorFilePath } == null) {
                    // A substring match on errorFileLocation gathers every listed error of this
                    // file, so the import names each referenced error class rather than the whole
                    // type.
                    val selectedErrorList = errors.filter { it.code.contains(errorFileLocation) }

                    if (selectedErrorList.isNotEmpty()) {
                        val importEntity = mutableListOf<String>()
                        selectedErrorList.forEach {
                            val code = it.code.split(".")
                            // Each class name is the Pascal qualified error type, taken from the
                            // second-last part, followed by the pascal-cased last part of that
                            // code.
                            importEntity.add("${getQualifiedName(code[code.size - 2], moduleName, true)}${StringHelper.pascalCase(code[code.size - 1])}")
                        }
                        // The file's enum, named after the qualified error type with Enum
                        // appended, is imported in addition to the error classes.
                        importEntity.add("${getQualifiedName(result[result.size - 2], moduleName, true)}Enum")

                        importInfoList.add(
                            ImportInfo(
                                errorFilePath,
                                importEntity.toList()
                            )
                        )
                    }
                }
            } else if (!result.last().isScreamingSnakeCase()) {
                // A non-screaming last part references a whole error type: the current module's
                // type when there is one part, or module.type when there are two.
                val errorFilePath: String
                val moduleName = if (result.size > 1) {
                    result[0]
                } else {
                    rpcModule.name
                }

                if (result.size > 1) {
                    errorFilePath = Paths.get("..", result[0], "${getQualifiedName(result[1], result[0], false)}Error").toString()
                } else {
                    errorFilePath = Paths.get(".", "${getQualifiedName(result[0], rpcModule.name, false)}Error").toString()
                }

                if (importInfoList.firstOrNull { it.path == errorFilePath } == null) {
                    // Missing module or missing error type throws IllegalStateException naming the
                    // error, unlike the single-error branch, which only filters the given list.
                    val errorsOfType =
                        project.modules.firstOrNull { it.name == moduleName }
                            ?.errorTypes?.firstOrNull { it.name == result[result.size - 1] }?.errors
                            ?: throw IllegalStateException("Error type isn't found for error: $error")

                    // An error type with no errors produces no entry at all, not even the enum
                    // import.
                    if (errorsOfType.isNotEmpty()) {
                        val importEntity = mutableListOf<String>()
                        errorsOfType.forEach {
                            // Class names use each defined error's code, since a whole-type
                            // reference lists no individual codes.
                            importEntity.add("${getQualifiedName(result[result.size - 1], moduleName, true)}${StringHelper.pascalCase(it.code)}")
                        }
                        importEntity.add("${getQualifiedName(result[result.size - 1], moduleName, true)}Enum")

                        importInfoList.add(
                            ImportInfo(
                                errorFilePath,
                                importEntity.toList()
                            )
                        )
                    }
                }
            }
        }

        return importInfoList.toList()
    }

    /**
     * Returns the import entry for one custom reference, or null when its path is already in
     * importInfo or the name matches neither a custom type nor an enum; the caller appends the
     * result.
     */
    internal fun getImportInfoForCustomType(
        type: Type.Custom,
        rpcModule: RPCProject.Module,
        importInfo: MutableList<ImportInfo>,
    ): ImportInfo? {
        // A dotted name refers to another module; limit 2 keeps everything after the first dot as
        // the type name.
        if (type.name.contains(".")) {
        // Imports for enums and custom types from different modules
            val result = type.name.split(".", limit = 2)

            // The path is parent directory, module, then the camel qualified type name, so
            // cross-module files are found by module folder.
            val path = Paths.get("..", result.first(), getQualifiedName(result.last(), result.first(), isPascalCaseRequired = false)).toString()

            // Custom types are checked before enums, so a custom type wins over an enum of the
            // same name in that module.
            val customType = project.modules.firstOrNull{ it.name == result.first() }?.customTypes?.firstOrNull{ it.name ==  result.last() }
            if (customType != null) {
                return if (importInfo.firstOrNull { it.path == path } == null) {
                    val importedTypes = buildList {
                        add(getQualifiedName(result.last(), result.first(), isPascalCaseRequired = true))

                        // A custom type exports its class, its DTO, and an Enums namespace when
                        // any direct attribute is an inline enum.
                        add(getQualifiedName(result.last(), result.first(), isPascalCaseRequired = true) + "DTO") // Add "DTO" to the end of the imported class name

                        // Only the custom type's direct attributes are checked; inline enums
                        // nested inside enum cases do not add the Enums import.
                        if (verifyIfEnumExistsInAttributes(customType.attributes)) {
                            add(getQualifiedName(result.last(), result.first(), isPascalCaseRequired = true) + "Enums")
                        }
                    }

                    ImportInfo(path, importedTypes)
                } else null
            } else {

                    // An enum import brings only the qualified Pascal name; generated code reaches
                    // its DTO through that name, as in the Q.QDTO forms built elsewhere.
                    val enum = project.modules.firstOrNull{it.name == result.first()}?.enums?.firstOrNull{it.name == result.last()}
                    if (enum != null) {
                        return if (importInfo.firstOrNull { it.path == path } == null)
                            ImportInfo(path, listOf(getQualifiedName(result.last(), result.first(), isPascalCaseRequired = true)))
                        else null
                    }
            }
        } else {
            // Undotted names resolve in the current module and import from the same directory.
            val path = Paths.get(".", getQualifiedName(type.name, rpcModule.name, isPascalCaseRequired = false)).toString()

            val customType = rpcModule.customTypes.firstOrNull { it.name == type.name }
            if (customType != null){
                return if (importInfo.firstOrNull { it.path == path } == null) {
                    val importedTypes = buildList {
                        add(getQualifiedName(type.name, rpcModule.name, isPascalCaseRequired = true))

                        add(getQualifiedName(type.name, rpcModule.name, isPascalCaseRequired = true) + "DTO")

                        if (verifyIfEnumExistsInAttributes(customType.attributes)) {
                            add(getQualifiedName(type.name, rpcModule.name, isPascalCaseRequired = true) + "Enums")
                        }
                    }

                    ImportInfo(path, importedTypes)
                } else null

            } else {
                val enum = rpcModule.enums.firstOrNull { it.name == type.name }
                if (enum != null){
                    return if (importInfo.firstOrNull { it.path == path } == null)
                        ImportInfo(path, listOf(getQualifiedName(type.name, rpcModule.name, isPascalCaseRequired = true)))
                    else null

                }
            }
        }
        // Reached when the name matches neither a custom type nor an enum in the module it points
        // to, so no import is produced.
        return null
    }

    /**
     * Walks every case in order and expands each attribute with its nested inline enums, in the
     * same pre-order as getAllNestedAttributes.
     */
    private fun getFlatattributesFromEnum(enum: Enum): List<Attribute> = buildList {
        addAll(enum.cases.flatMap { enumCase -> enumCase.attributes.flatMap { it.getAllNestedAttributes() } })
    }

    // Collects the attribute itself and, recursively, the attributes of the enum (or list of enum) it holds.
    private fun Attribute.getAllNestedAttributes(): List<Attribute> = buildList {
        // The attribute itself comes first, so an enum attribute appears before the attributes of
        // its cases. Custom type references are not followed; only inline enums are expanded.
        add(this@getAllNestedAttributes)
        val currentType = this@getAllNestedAttributes.type
        if (currentType is Type.Enum) {
            currentType.cases.allAttributes.forEach { addAll(it.getAllNestedAttributes()) }
        } else if (currentType is Type.List) {
            val elementType = currentType.elementType
            // A list of inline enums is expanded like a single inline enum; other list elements
            // add nothing beyond the list attribute itself.
            if (elementType is Type.Enum) {
                elementType.cases.allAttributes.forEach { addAll(it.getAllNestedAttributes()) }
            }
        }
    }

    /**
     * Looks only at the direct attributes of each case, not at deeper nesting.
     */
    fun verifyIfEnumExistsInEnum(enum: Enum): Boolean =
        enum.cases.flatMap(Enum.EnumCase::attributes).any { it.type is Type.Enum }

    /**
     * Checks only the given attributes themselves; used to decide whether a custom type needs its
     * Enums import.
     */
    fun verifyIfEnumExistsInAttributes(attributes: List<Attribute>): Boolean =
        attributes.any { it.type is Type.Enum }

    fun verifyIfEnumExistsInTypeEnumCases(cases: List<Enum.EnumCase>): Boolean =
        cases.any { enumCase -> enumCase.attributes.any { it.type is Type.Enum } }

    fun verifyIfEnumExistsInTypeEnum(type: Type.Enum): Boolean =
        type.cases.any { enumCase -> enumCase.attributes.any { it.type is Type.Enum } }

  /**
   * Gives the TypeScript type of a field in the DTO interface, where wrapper values travel in
   * their plain form.
   */
  fun getTypeNameForInterfaceForGivenAttribute(
    attribute: Attribute,
    caseName: String,
    rpcModule: RPCProject.Module
  ): String {
    // Wrapper types become string, numbers become number, and custom references become their DTO
    // names through getTypeNameForGivenType. An inline enum with parent caseName Card and
    // pascal-cased attribute name P gives CardEnums.P.PDTO.
    return when (val type = attribute.type) {
      is Type.Boolean -> "boolean"
      is Type.Bytes -> "string"
      is Type.Custom -> getTypeNameForGivenType(type, rpcModule, isTypeInfoForList = false, "DTO")
      is Type.Date -> "string"
      is Type.EmailId -> "string"
      is Type.Enum -> "$caseName" + "Enums." + StringHelper.pascalCase(attribute.name) + "." + StringHelper.pascalCase(
        attribute.name
      ) + "DTO"

      is Type.Float -> "number"
      is Type.Int32 -> "number"
      is Type.Int64 -> "number"
      is Type.List -> {
        // List types append [] to the element's DTO type; an inline enum or nested list element
        // throws IllegalStateException.
        when (val elementType = type.elementType) {
          is Type.Boolean -> "boolean[]"
          is Type.Bytes -> "string[]"
          is Type.Custom -> getTypeNameForGivenType(
            elementType,
            rpcModule, isTypeInfoForList = true, dtoString = "DTO"
          )

          is Type.Date -> "string[]"
          is Type.EmailId -> "string[]"
          is Type.Enum -> throw IllegalStateException("Type isn't found for attribute: $attribute, caseName: $caseName, rpcModule: $rpcModule")
          is Type.Float -> "number[]"
          is Type.Int32 -> "number[]"
          is Type.Int64 -> "number[]"
          is Type.List -> throw IllegalStateException("Type isn't found for attribute: $attribute, caseName: $caseName, rpcModule: $rpcModule")
          is Type.PhoneNumber -> "string[]"
          is Type.String -> "string[]"
          is Type.Timestamp -> "string[]"
          is Type.URL -> "string[]"
          is Type.UUID -> "string[]"
        }
      }

      is Type.PhoneNumber -> "string"
      is Type.String -> "string"
      is Type.Timestamp -> "string"
      is Type.URL -> "string"
      is Type.UUID -> "string"
    }
  }

  /**
   * Gives the type used in the generated class, where wrapper values are held as their Leo classes
   * and URL as the URL class.
   */
  fun getTypeNameForClassForGivenAttribute(
    attribute: Attribute,
    caseName: String,
    rpcModule: RPCProject.Module
  ): String {
    // Same layout as the interface version but without the DTO suffix, so an inline enum gives
    // CardEnums.P.P and a custom reference its plain qualified name.
    return when (val type = attribute.type) {
      is Type.Boolean -> "boolean"
      is Type.Bytes -> "LeoBytes"
      is Type.Custom -> getTypeNameForGivenType(type, rpcModule, isTypeInfoForList = false, "")
      is Type.Date -> "LeoDate"
      is Type.EmailId -> "LeoEmailId"
      is Type.Enum -> "$caseName" + "Enums." + StringHelper.pascalCase(attribute.name) + "." + StringHelper.pascalCase(attribute.name)
      is Type.Float -> "number"
      is Type.Int32 -> "number"
      is Type.Int64 -> "number"
      is Type.List -> {
        // Lists of wrappers use the class array form such as LeoDate[]; inline enum and nested
        // list elements throw as in the interface version.
        when (val elementType = type.elementType) {
          is Type.Boolean -> "boolean[]"
          is Type.Bytes -> "LeoBytes[]"
          is Type.Custom -> getTypeNameForGivenType(elementType, rpcModule, isTypeInfoForList = true, "")
          is Type.Date -> "LeoDate[]"
          is Type.EmailId -> "LeoEmailId[]"
          is Type.Enum -> throw IllegalStateException("Type isn't found for attribute: $attribute, caseName: $caseName, rpcModule: $rpcModule")
          is Type.Float -> "number[]"
          is Type.Int32 -> "number[]"
          is Type.Int64 -> "number[]"
          is Type.List -> throw IllegalStateException("Type isn't found for attribute: $attribute, caseName: $caseName, rpcModule: $rpcModule")
          is Type.PhoneNumber -> "LeoPhoneNumber[]"
          is Type.String -> "string[]"
          is Type.Timestamp -> "LeoTimestamp[]"
          is Type.URL -> "URL[]"
          is Type.UUID -> "LeoUUID[]"
        }
      }

      is Type.PhoneNumber -> "LeoPhoneNumber"
      is Type.String -> "string"
      is Type.Timestamp -> "LeoTimestamp"
      is Type.URL -> "URL"
      is Type.UUID -> "LeoUUID"
    }
  }

  /**
   * Returns the TypeScript expression used as a constructor default, or null when the attribute
   * has none.
   */
  private fun getTSDefaultValueForAttribute(attribute: Attribute): String? {
    // Numbers and booleans use the default's toString, text-like types wrap it in quotes, wrapper
    // types construct their class from the quoted text; for example default 5 on Int32 gives 5. A
    // list default counts only when it is the literal EMPTY, giving []; bytes, custom references
    // and inline enums never get one here.
    return when (val type = attribute.type) {
      is Type.Boolean -> type.default?.toString()
      is Type.Bytes -> null
      is Type.Custom -> null
      is Type.Date -> if (type.default != null) "new LeoDate(\"${type.default}\")" else null
      is Type.EmailId -> if (type.default != null) "new LeoEmailId(\"${type.default}\")" else null
      is Type.Enum -> null
      is Type.Float -> type.default?.toString()
      is Type.Int32 -> type.default?.toString()
      is Type.Int64 -> type.default?.toString()
      is Type.List -> if (type.default == "EMPTY") "[]" else null
      is Type.PhoneNumber -> if (type.default != null) "new LeoPhoneNumber(\"${type.default}\")" else null
      is Type.String -> if (type.default != null) "\"${type.default}\"" else null
      is Type.Timestamp -> if (type.default != null) "new LeoTimestamp(\"${type.default}\")" else null
      is Type.URL -> if (type.default != null) "new URL(\"${type.default}\")" else null
      is Type.UUID -> if (type.default != null) "new LeoUUID(\"${type.default}\")" else null
    }
  }

  /**
   * Drops everything up to the first dot, so a.b.c becomes b.c and a name without dots is returned
   * unchanged.
   */
  fun getAttributeName(attribute: Attribute): String {
    return if (attribute.name.contains(".")) attribute.name.split(".", limit = 2).last() else attribute.name
  }

  /**
   * Only a single custom reference yields a name, its Pascal qualified form; lists of custom types
   * and every other type yield null.
   */
  fun getCustomTypeNameFromAttribute(attribute: Attribute, rpcModuleName: String): String? {
    return when (val type = attribute.type) {
      is Type.Boolean -> null
      is Type.Bytes -> null
      is Type.Custom -> {
        val customTypeNameString = type.name
        if (customTypeNameString.contains(".")) {
          val qualifiedName = customTypeNameString.split(".", limit = 2)
          getQualifiedName(qualifiedName.last(), qualifiedName.first(), true)
        } else {
          getQualifiedName(customTypeNameString, rpcModuleName, true)
        }
      }

      is Type.Date -> null
      is Type.EmailId -> null
      is Type.Enum -> null
      is Type.Float -> null
      is Type.Int32 -> null
      is Type.Int64 -> null
      is Type.List -> null
      is Type.PhoneNumber -> null
      is Type.String -> null
      is Type.Timestamp -> null
      is Type.URL -> null
      is Type.UUID -> null
    }
  }

  /**
   * Returns the pair of DTO element type and class element type as text, such as string, LeoDate
   * for a list of dates. Any non-list attribute throws.
   */
  fun getStringForListInFromDTOForAttribute(attribute: Attribute, rpcModule: RPCProject.Module): String {
    return when (val type = attribute.type) {
      is Type.List -> {
        when (val elementType = type.elementType) {
          is Type.Boolean -> "boolean, boolean"
          is Type.Bytes -> "string, LeoBytes"
          is Type.Custom -> {
            // is custom type - rpcModule.TypeName
            val typeNameForClass = elementType.name
            // A dotted element name is resolved in its own module, enums first and then custom
            // types.
            if (typeNameForClass.contains(".")) {
              val typeNameElements = typeNameForClass.split(".", limit = 2)
              val typeNameForClassQualified =
                getQualifiedName(typeNameElements.last(), typeNameElements.first(), true)
              // check in enums
              val isEnumFound = project.modules.find { it.name == typeNameElements.first() }
                ?.enums?.any { it.name == typeNameElements.last() } ?: false
              // Enums are referenced through their namespace, so the pair is Q.QDTO then Q.Q for
              // qualified name Q.
              if (isEnumFound) {
                return "${typeNameForClassQualified}.${typeNameForClassQualified}DTO, $typeNameForClassQualified.$typeNameForClassQualified"
              }
              // check in customTypes
              val isCustomTypeFound = project.modules.find { it.name == typeNameElements.first() }
                ?.customTypes?.any { it.name == typeNameElements.last() } ?: false
              // Custom types give QDTO then Q.
              if (isCustomTypeFound) {
                return "${typeNameForClassQualified}DTO, $typeNameForClassQualified"
              }
            }
            // not found through the module prefix: look up the full name in the current module
            val typeNameForClassQualified = getQualifiedName(typeNameForClass, rpcModule.name, true)
            // check in enums
            val enum = rpcModule.enums.find { it.name == elementType.name }
            // Reached for undotted names and for dotted names not found in their module; the full
            // element name, dot included, is then looked up in the current module, and when
            // nothing matches an IllegalStateException is thrown.
            if (enum != null) {
              "${typeNameForClassQualified}.${typeNameForClassQualified}DTO, $typeNameForClassQualified.$typeNameForClassQualified"
            } else {
              // check in customTypes
              val customType = rpcModule.customTypes.find { it.name == elementType.name }
              if (customType != null) {
                "${typeNameForClassQualified}DTO, $typeNameForClassQualified"
              } else {
                throw IllegalStateException("Type not found for attribute: $attribute, rpcModule: $rpcModule")
              }
            }
          }

          is Type.Date -> "string, LeoDate"
          is Type.EmailId -> "string, LeoEmailId"
          is Type.Enum -> throw IllegalStateException("Type not found for attribute: $attribute, rpcModule: $rpcModule")
          is Type.Float -> "number, number"
          is Type.Int32 -> "number, number"
          is Type.Int64 -> "number, number"
          is Type.List -> throw IllegalStateException("Type not found for attribute: $attribute, rpcModule: $rpcModule")
          is Type.PhoneNumber -> "string, LeoPhoneNumber"
          is Type.String -> "string, string"
          is Type.Timestamp -> "string, LeoTimestamp"
          is Type.URL -> "string, URL"
          is Type.UUID -> "string, LeoUUID"
        }
      }

      else -> throw IllegalStateException("Type not found for attribute: $attribute, rpcModule: $rpcModule")
    }
  }

  /**
   * Returns the DTO type of a single value; for lists it gives the element's DTO type without [],
   * since it types the e parameter of element lambdas.
   */
  private fun getFullyQualifiedAttributeDTOTypeName(attribute: Attribute, rpcModuleName: String): String? {
    return when (val type = attribute.type) {
      is Type.Boolean -> "boolean"
      is Type.Bytes -> "string"
      is Type.Custom -> {
        val typeNameForClassCamelCase = type.name
        if (typeNameForClassCamelCase.contains(".")) {
          val typeNameElements = typeNameForClassCamelCase.split(".", limit = 2)
          // Dotted names are qualified by the module before the dot, so a repeated name gets that
          // module's prefix, not the current one's.
          getQualifiedName(typeNameElements.last(), typeNameElements.first(), true) + "DTO"
        } else {
          getQualifiedName(typeNameForClassCamelCase, rpcModuleName, true) + "DTO"
        }
      }

      is Type.Date -> "string"
      is Type.EmailId -> "string"
      is Type.Enum -> null
      is Type.Float -> "number"
      is Type.Int32 -> "number"
      is Type.Int64 -> "number"
      is Type.List -> {
        when (val elementType = type.elementType) {
          is Type.Boolean -> "boolean"
          is Type.Bytes -> "string"
          is Type.Custom -> {
            // is custom type - rpcModule.TypeName
            val typeNameForClassCamelCase = elementType.name
            if (typeNameForClassCamelCase.contains(".")) {
              val typeNameElements = typeNameForClassCamelCase.split(".", limit = 2)
              getQualifiedName(typeNameElements.last(), typeNameElements.first(), true) + "DTO"
            } else {
              getQualifiedName(typeNameForClassCamelCase, rpcModuleName, true) + "DTO"
            }
          }

          is Type.Date -> "string"
          is Type.EmailId -> "string"
          is Type.Enum -> null
          is Type.Float -> "number"
          is Type.Int32 -> "number"
          is Type.Int64 -> "number"
          is Type.List -> null
          is Type.PhoneNumber -> "string"
          is Type.String -> "string"
          is Type.Timestamp -> "string"
          is Type.URL -> "string"
          is Type.UUID -> "string"
        }
      }

      is Type.PhoneNumber -> "string"
      is Type.String -> "string"
      is Type.Timestamp -> "string"
      is Type.URL -> "string"
      is Type.UUID -> "string"
    }
  }

    /**
     * Strips a module prefix and searches the enums of every module, so a bare name matches an
     * enum in any module, not only the named one.
     */
    fun isEnum(type: Type.Custom) : Boolean{
        val possibleEnumName = type.name.split(".", limit = 2).last()
        return this.project.modules.flatMap { it.enums }.any { it.name == possibleEnumName }
    }

    /**
     * Returns the class type of a value; for lists it gives the element class without [], which
     * typing of e parameters and element constructor calls rely on.
     */
    fun getFullyQualifiedAttributeTypeName(attribute: Attribute, rpcModuleName: String) : String? =
        when(attribute.type) {
            is Type.Bytes -> "LeoBytes"
            is Type.Date -> "LeoDate"
            is Type.Int32 -> "number"
            is Type.Int64 -> "number"
            is Type.Boolean -> "boolean"
            is Type.Float -> "number"
            is Type.String -> "string"
            is Type.Timestamp -> "LeoTimestamp"
            is Type.EmailId -> "LeoEmailId"
            is Type.PhoneNumber -> "LeoPhoneNumber"
            is Type.URL -> "URL"
            is Type.UUID -> "LeoUUID"
            is Type.Custom ->
                if(attribute.type.name.contains(".")) {
                    val result = attribute.type.name.split(".", limit = 2)
                    this.getQualifiedName(result.last(), result.first(), true)
                } else {
                    this.getQualifiedName(attribute.type.name, rpcModuleName, true)
                }
            is Type.Enum -> null  
            is Type.List -> when(attribute.type.elementType){
                is Type.Bytes -> "LeoBytes"
                is Type.Date -> "LeoDate"
                is Type.Int32 -> "number"
                is Type.Int64 -> "number"
                is Type.Boolean -> "boolean"
                is Type.Float -> "number"
                is Type.String -> "string"
                is Type.Timestamp -> "LeoTimestamp"
                is Type.EmailId -> "LeoEmailId"
                is Type.PhoneNumber -> "LeoPhoneNumber"
                is Type.URL -> "URL"
                is Type.UUID -> "LeoUUID"
                is Type.Custom -> if(attribute.type.elementType.name.contains(".")) {
                    val result = attribute.type.elementType.name.split(".", limit = 2)
                    this.getQualifiedName(result.last(), result.first(), true)
                } else {
                    this.getQualifiedName(attribute.type.elementType.name, rpcModuleName, true)
                }
                is Type.Enum -> null  
                is Type.List -> null
            }
        }

    /**
     * Builds the function applied to each list element when converting from a DTO, or null for
     * non-lists, inline enum elements and nested lists. A list of UUIDs gives (e: string) => new
     * LeoUUID(e), a list of Int32 gives (e: number) => e, and a list of custom types gives
     * Q.fromDTO as a function reference.
     */
    fun getObjectStringInListForFromDTOForAttribute(attribute: Attribute, rpcModuleName: String) : String? =
        when(attribute.type) {
            is Type.List -> when(attribute.type.elementType) {
                is Type.Bytes -> "(e: ${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) => " +
                        "new ${this.getFullyQualifiedAttributeTypeName(attribute, rpcModuleName)}(e)"
                is Type.Date ->  "(e: ${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) => " +
                        "new ${this.getFullyQualifiedAttributeTypeName(attribute, rpcModuleName)}(e)"
                is Type.Int32 -> "(e: ${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) => e"
                is Type.Int64 -> "(e: ${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) => e"
                is Type.Boolean -> "(e: ${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) => e"
                is Type.Float -> "(e: ${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) => e"
                is Type.String -> "(e: ${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) => e"
                is Type.Timestamp -> "(e: " +
                        "${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) =>" +
                        " new ${this.getFullyQualifiedAttributeTypeName(attribute, rpcModuleName)}(e)"
                is Type.EmailId -> "(e: " +
                        "${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) =>" +
                        " new ${this.getFullyQualifiedAttributeTypeName(attribute, rpcModuleName)}(e)"
                is Type.PhoneNumber -> "(e: " +
                        "${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) =>" +
                        " new ${this.getFullyQualifiedAttributeTypeName(attribute, rpcModuleName)}(e)"
                is Type.URL -> "(e: " +
                        "${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) =>" +
                        " new ${this.getFullyQualifiedAttributeTypeName(attribute, rpcModuleName)}(e)"
                is Type.UUID -> "(e: ${this.getFullyQualifiedAttributeDTOTypeName(attribute, rpcModuleName)}) => " +
                        "new ${this.getFullyQualifiedAttributeTypeName(attribute, rpcModuleName)}(e)"
                is Type.Custom -> {
                    "${this.getFullyQualifiedAttributeTypeName(attribute, rpcModuleName)}.fromDTO"
                }
                is Type.Enum -> null  
                is Type.List -> null
            }
            else -> null
        }

    // Builds the TypeScript expression that converts the attribute's value to its DTO form.
    fun getStringRequiredForToDTOFunction(attribute: Attribute, rpcModule: RPCProject.Module, caseName: String) : String {
        // Plain numbers, booleans and strings are copied as they are, wrapper classes convert with
        // their own toDTO, and URL turns into its string form.
        return when(attribute.type) {
            is Type.Int32,
            is Type.Int64,
            is Type.Float,
            is Type.Boolean,
            is Type.String -> "this.${attribute.name}"

            is Type.UUID,
            is Type.Date,
            is Type.Timestamp,
            is Type.EmailId,
            is Type.PhoneNumber,
            is Type.Bytes -> "this.${attribute.name}.toDTO()"

            is Type.URL -> "this.${attribute.name}.toString()"

            is Type.Custom -> {
                // Dotted references are checked against enums of the named module first.
                if (attribute.type.name.contains(".")) {
                    val result = attribute.type.name.split(".", limit = 2)
                    val qualiName = getQualifiedName(result.last(), result.first(), true)

                    // This local rpcModule shadows the parameter only inside this block; the
                    // fallback below uses the parameter again.
                    val rpcModule = project.modules.firstOrNull {
                        it.name == result.first()
                    }

                    if (rpcModule != null) {
                        val enum = rpcModule.enums?.firstOrNull {
                            it.name == result.last()
                        }

                        if (enum != null) {
                            // Enums with at least one case carrying attributes convert through the
                            // value's own toDTO; otherwise the static toDTO of the enum's
                            // namespace is called with the value.
                            return if (rpcProjectHelper.hasAttributes(enum.cases)) {
                                "this.${attribute.name}.toDTO()"
                            } else {
                                "${qualiName}.toDTO(this.${attribute.name})"
                            }
                        }
                    }
                }

                // Dotted names not resolved as an enum reach this point with the full dotted name,
                // so the enum lookup misses and the final instance toDTO call is used.
                val qualiName = getQualifiedName(attribute.type.name, rpcModule.name, true)

                val enum = rpcModule.enums.firstOrNull {
                    it.name == attribute.type.name
                }

                if (enum != null) {
                    return if (rpcProjectHelper.hasAttributes(enum.cases)) {
                        "this.${attribute.name}.toDTO()"
                    } else {
                        "${qualiName}.toDTO(this.${attribute.name})"
                    }
                }

                "this.${attribute.name}.toDTO()"
            }

            is Type.Enum -> {
                // An inline enum with any case carrying attributes converts through the value's
                // toDTO. Otherwise the static form is built from caseName, e.g. caseName Card and
                // pascal-cased name P give CardEnums.P.toDTO(this. followed by the camel-cased
                // attribute name).
                val hasAttributes = attribute.type.cases.firstOrNull {
                    it.attributes.isNotEmpty()
                }?.let { true } ?: false

                if (hasAttributes) {
                    "this.${attribute.name}.toDTO()"
                }
                else {
                    "${caseName}Enums.${StringHelper.pascalCase(attribute.name)}.toDTO(this.${StringHelper.camelCase(attribute.name)})"
                }
            }

            is Type.List -> {
                // List elements are mapped one by one, with e typed by
                // getFullyQualifiedAttributeTypeName, which returns the element class for lists.
                when(val type = attribute.type.elementType) {
                    is Type.Int32,
                    is Type.Int64,
                    is Type.Float,
                    is Type.Boolean,
                    is Type.String -> "this.${attribute.name}"

                    is Type.UUID,
                    is Type.Date,
                    is Type.Timestamp,
                    is Type.EmailId,
                    is Type.PhoneNumber,
                    is Type.Bytes -> "this.${attribute.name}.map((e: ${getFullyQualifiedAttributeTypeName(attribute, rpcModule.name)}) => { return e.toDTO(); })"

                    is Type.URL -> "this.${attribute.name}.map((e: ${getFullyQualifiedAttributeTypeName(attribute, rpcModule.name)}) => { return e.toString(); })"

                    is Type.Enum -> "" // We don't support enums in list

                    is Type.Custom -> {
                        // Dotted element names try the named module's enums first and then its
                        // custom types before falling back to the current module.
                        if (type.name.contains(".")) {
                            val result = type.name.split(".", limit = 2)
                            val qualiName = getQualifiedName(result.last(), result.first(), true)

                            val rpcModule = project.modules.firstOrNull {
                                it.name == result.first()
                            }

                            if (rpcModule != null) {
                                val enum = rpcModule.enums?.firstOrNull {
                                    it.name == result.last()
                                }

                                if (enum != null) {
                                    // As for single values, an enum with an attributed case maps
                                    // each element through e.toDTO(), otherwise through the
                                    // namespace's static toDTO.
                                    return if (enum.cases.firstOrNull { it.attributes.isNotEmpty() } != null) {
                                        "this.${attribute.name}.map((e: ${qualiName}.${qualiName}) => { return e.toDTO(); })"
                                    } else {
                                        "this.${attribute.name}.map((e: ${qualiName}.${qualiName}) => { return ${qualiName}.toDTO(e); })"
                                    }
                                }
                            }

                            val customTypeModule = project.modules.firstOrNull {
                                it.name == result.first()
                            }

                            if (customTypeModule != null) {
                                val customType = customTypeModule.customTypes?.firstOrNull {
                                    it.name == result.last()
                                }

                                if (customType != null) {
                                    return "this.${attribute.name}.map((e: ${qualiName}) => { return e.toDTO() })"
                                }
                            }
                        }

                        // Current-module fallback; an element name that is neither enum nor custom
                        // type there yields an empty string.
                        val qualiName = getQualifiedName(type.name, rpcModule.name, true)

                        val enum = rpcModule.enums.firstOrNull {
                            it.name == type.name
                        }

                        if (enum != null) {
                            return if (enum.cases.firstOrNull { it.attributes.isNotEmpty() } != null) {
                                "this.${attribute.name}.map((e: ${qualiName}.${qualiName}) => { return e.toDTO(); })"
                            } else {
                                "this.${attribute.name}.map((e: ${qualiName}.${qualiName}) => { return ${qualiName}.toDTO(e); })"
                            }
                        }

                        val customType = rpcModule.customTypes.firstOrNull {
                            it.name == type.name
                        }

                        if (customType != null) {
                            "this.${attribute.name}.map((e: ${qualiName}) => { return e.toDTO() })"
                        }
                        else {
                            ""
                        }
                    }

                    is Type.List -> "" // we don't support nested list
                }
            }
        }
    }

    /**
     * Resolves a custom reference to its qualified type text, adding dtoString and [] as
     * requested.
     */
    private fun getTypeNameForGivenType(type: Type.Custom, rpcModule: RPCProject.Module, isTypeInfoForList: Boolean = false, dtoString: String) : String {
        // With isTypeInfoForList true and dtoString DTO, an enum Q gives Q.QDTO[] and a custom
        // type gives QDTO[]; with both unset they give Q.Q and Q.
        val stringArray = if (isTypeInfoForList) { "[]" } else { "" }

        if (type.name.contains(".")) {
            val result = type.name.split(".", limit = 2)

            // This local rpcModule shadows the parameter for the dotted lookup; the current-module
            // lookups below use the parameter.
            val rpcModule = project.modules.firstOrNull {
                it.name == result.first()
            }

            if (rpcModule != null) {
                val enum = rpcModule.enums?.firstOrNull {
                    it.name == result.last()
                }

                if (enum != null) {
                    val qualiName = getQualifiedName(result.last(), result.first(), true)
                    return "${qualiName}.${qualiName}$dtoString$stringArray"
                }
            }

            val customTypeModule = project.modules.firstOrNull {
                it.name == result.first()
            }

            if (customTypeModule != null) {
                val customType = customTypeModule.customTypes?.firstOrNull {
                    it.name == result.last()
                }

                if (customType != null) {
                    val qualiName = getQualifiedName(result.last(), result.first(), true)
                    return "$qualiName$dtoString$stringArray"
                }
            }
        }

        // Reached for undotted names and for dotted names not found in their module; the dotted
        // form is then looked up by its full text in the current module.
        val enum = rpcModule.enums.firstOrNull {
            it.name == type.name
        }

        if (enum != null) {
            val qualiName = getQualifiedName(type.name, rpcModule.name, true)
            return "${qualiName}.${qualiName}$dtoString$stringArray"
        }

        val customType = rpcModule.customTypes.firstOrNull {
            it.name == type.name
        }

        if (customType != null) {
            val qualiName = getQualifiedName(type.name, rpcModule.name, true)
            return "$qualiName$dtoString$stringArray"
        }

        // error() throws IllegalStateException when the reference resolves to nothing in either
        // place.
        error("Custom type isn't found for type: ${type}, rpcModule: $rpcModule")
    }

    /**
     * Records that the given combined type-and-case name has been seen; a repeat call leaves the
     * map unchanged.
     */
    fun addTypeAndCaseNameForSubEnumInMapTypeNameCaseNameToBoolean(typeAndCaseName: String) {
        mapTypeNameCaseNameToBoolean[typeAndCaseName] = true
    }

    fun verifyTypeAndCaseNameForSubEnumExistsInMapTypeNameCaseNameToBoolean(typeAndCaseName: String): Boolean {
        return mapTypeNameCaseNameToBoolean.containsKey(typeAndCaseName)
    }

    // Removes the entry and returns its stored value, or false if there was none.
    fun removeTypeAndCaseNameForSubEnumFromMapTypeNameCaseNameToBoolean(typeAndCaseName: String): Boolean {
        // The entry is removed only when it exists, so the result is true exactly when the key had
        // been added and not yet removed.
        return mapTypeNameCaseNameToBoolean[typeAndCaseName]?.let {
            mapTypeNameCaseNameToBoolean.remove(typeAndCaseName)
            it
        } ?: false
    }

    /**
     * Maps each error file location to the codes generated for it, keyed like
     * getImportInfoListForError.
     */
    fun getMapOfErrorFileLocationToErrorCodes(errors: List<RPC.Error>, rpcModule: RPCProject.Module): Map<String, List<String>>{
        val mapOfErrorNameToErrorCodes = mutableMapOf<String, List<String>>()
        errors.forEach { error ->
            val result = error.code.split(".")
            // Single-part codes have no error file, so they are left out.
            if (result.size == 1)
                return@forEach

            // Three or more parts give module.type as the location, e.g.
            // auth.payment.CARD_DECLINED gives auth.payment; otherwise the first part alone.
            val errorFileLocation: String = if(result.size > 2){
                "${result[0]}.${result[1]}"
            } else
                result[0]


            // The first error reaching a location decides its code list; later ones for the same
            // location are skipped.
            if (mapOfErrorNameToErrorCodes.containsKey(errorFileLocation))
                return@forEach

            if(result.last().isScreamingSnakeCase()){
                // Every given error whose code contains the location as a substring contributes
                // its last part; payment.CARD and payment.LIMIT give payment mapped to CARD and
                // LIMIT.
                mapOfErrorNameToErrorCodes[errorFileLocation] = errors.filter{it.code.contains(errorFileLocation)}.map { it.code.split(".").last() }
            }
            else{

                if (result.size > 1){
                    // A whole-type reference lists all codes of that error type in the named
                    // module, reading the type name from the second part; a missing module or type
                    // throws.
                    mapOfErrorNameToErrorCodes[errorFileLocation] = project.modules.firstOrNull{ it.name == result[0]}?.errorTypes?.firstOrNull{ it.name == result[1]}?.errors?.map{ it.code } ?: run {
                        throw IllegalStateException("Error type isn't found for error: $error")
                    }
                }else{
                    mapOfErrorNameToErrorCodes[errorFileLocation] = rpcModule.errorTypes.firstOrNull{ it.name == result[0]}?.errors?.map{ it.code } ?: run {
                        throw IllegalStateException("Error type isn't found for error: $error")
                    }
                }
            }

        }

        return mapOfErrorNameToErrorCodes.toMap()
    }

    /**
     * Produces for each generated error the enum key used to select it and the TypeScript
     * expression that builds it from a DTO.
     */
    fun getRPCErrorFromDTOInfo(errors: List<RPC.Error>, rpcModule: RPCProject.Module): List<RPCErrorFromDTOInfo>{
        val rpcErrorFromDTOInfo = mutableListOf<RPCErrorFromDTOInfo>()
        val containsCommonError = errors.any { it.code.contains(".") } || errors.any { !it.code.isScreamingSnakeCase() }

        errors.forEach { error ->
            val result = error.code.split(".")

            // Single error of an error type: the module is taken from the first part only when
            // there are three or more parts.
            if (result.size != 1 && result.last().isScreamingSnakeCase()) {

                val moduleName = if(result.size > 2){
                    result[0]
                } else{
                    rpcModule.name
                }

                val pascalCaseCode = StringHelper.pascalCase(result.last())
                val parentQualifiedName = getQualifiedName(result[result.size - 2], moduleName, true)
                // The error must exist in the project definition with exactly this code, otherwise
                // an IllegalStateException names the module and error type.
                val selectedError = project.modules.firstOrNull{it.name == moduleName}?.errorTypes?.firstOrNull{it.name == result[result.size - 2]}?.errors?.firstOrNull{it.code == result.last()}
                    ?: throw IllegalStateException("Error type not found for error: $error, module: $moduleName, error type: " + "${result[result.size - 2]}")
                val doesAttributeExist = selectedError.attributes.isNotEmpty()

                // Errors without attributes are built with new; errors with attributes parse the
                // dto, cast to the error's DTO type, with an InvalidResponse error class for that
                // code. With Q the qualified type and P the pascal-cased code, the key is QEnum.P.
                val fromDTOConversion = if(!doesAttributeExist){
                    "new $parentQualifiedName$pascalCaseCode.$pascalCaseCode()"
                } else{
                    "$parentQualifiedName$pascalCaseCode.$pascalCaseCode.fromDTO(dto as $parentQualifiedName$pascalCaseCode.${pascalCaseCode}DTO, InvalidResponse${pascalCaseCode}Error)"
                }
                rpcErrorFromDTOInfo.add(
                    RPCErrorFromDTOInfo(
                        "${parentQualifiedName}Enum.$pascalCaseCode",
                        fromDTOConversion
                    )
                )
            }
            else if (!result.last().isScreamingSnakeCase()){
                val moduleName = if (result.size > 1){
                    result[0]
                } else{
                    rpcModule.name
                }
                // A whole-type reference expands to every error of that type, each producing its
                // own entry in definition order.
                val selectedErrorList = project.modules.firstOrNull{it.name == moduleName}?.errorTypes?.firstOrNull{it.name == result[result.size - 1]}?.errors ?: run {
                    throw IllegalStateException("Error type isn't found for error: $error")
                }
                if (selectedErrorList.isNotEmpty()){
                    selectedErrorList.forEach { selectedError ->
                        val pascalCaseCode = StringHelper.pascalCase(selectedError.code)
                        val parentQualifiedName = getQualifiedName(result[result.size - 1], moduleName, true)
                        val fromDTOConversion = if(selectedError.attributes.isEmpty()){
                            "new $parentQualifiedName$pascalCaseCode.$pascalCaseCode()"
                        } else{
                            "$parentQualifiedName$pascalCaseCode.$pascalCaseCode.fromDTO(dto as $parentQualifiedName$pascalCaseCode.${pascalCaseCode}DTO, InvalidResponse${pascalCaseCode}Error)"
                        }
                        rpcErrorFromDTOInfo.add(
                            RPCErrorFromDTOInfo(
                                "${parentQualifiedName}Enum.$pascalCaseCode",
                                fromDTOConversion
                            )
                        )
                    }
                }
            }
            else if (result.last().isScreamingSnakeCase()) {
                if (containsCommonError) {
                    val fromDTOConversion = if (error.attributes.isEmpty()) {
                        "new ${StringHelper.pascalCase(result.last())}()"
                    } else {
                        "${StringHelper.pascalCase(result.last())}.fromDTO(dto as ${StringHelper.pascalCase(result.last())}DTO)"
                    }

                    // Single-part screaming codes are keyed under RPCError with the pascal-cased
                    // code and built from the class named by the code alone.
                    rpcErrorFromDTOInfo.add(
                        RPCErrorFromDTOInfo(
                            "RPCError.${StringHelper.pascalCase(result.last())}",
                            fromDTOConversion
                        )
                    )
                }
                else {
                    val fromDTOConversion = if (error.attributes.isEmpty()) {
                        "new ${StringHelper.pascalCase(result.last())}()"
                    } else {
                        "${StringHelper.pascalCase(result.last())}.fromDTO(dto as ${StringHelper.pascalCase(result.last())}DTO)"
                    }
                    rpcErrorFromDTOInfo.add(
                        RPCErrorFromDTOInfo(
                            "RPCError.${StringHelper.pascalCase(result.last())}",
                            fromDTOConversion
                        )
                    )
                }
            }
        }

        return rpcErrorFromDTOInfo.toList()
    }

    /**
     * Replaces each error reference with concrete error definitions, keeping the order of the
     * given list.
     */
    fun getErrorListFromRPCError(errors: List<RPC.Error>, rpcModule: RPCProject.Module): List<RPC.Error> {
        val errorList = mutableListOf<RPC.Error>()
        errors.forEach { error ->
            val result = error.code.split(".")
            // Single-part screaming codes are kept as the given error object itself.
            if (result.size == 1 && result.last().isScreamingSnakeCase()) {
                if (result.last().isScreamingSnakeCase()) {
                    errorList.add(error)
                }
            } else if (result.size != 1 && result.last().isScreamingSnakeCase()) {
                val moduleName = if (result.size > 2) {
                    result[0]
                } else {
                    rpcModule.name
                }
                // A single error of an error type is replaced by the project's own definition of
                // that code, so its attributes come from the definition.
                val selectedError =
                    project.modules.find { it.name == moduleName }?.errorTypes?.find { it.name == result[result.size - 2] }?.errors?.find { it.code == result.last() }
                errorList.add(
                    selectedError
                        ?: throw IllegalStateException(
                            """Error type isn't found for error: $error, module: $moduleName, error type: ${result[result.size - 2]}""",
                        ),
                )
            } else if (!result.last().isScreamingSnakeCase()) {
                val moduleName = if (result.size > 1) {
                    result[0]
                } else {
                    rpcModule.name
                }
                val selectedErrorType =
                    project.modules.find { it.name == moduleName }?.errorTypes?.find { it.name == result[result.size - 1] }
                // A whole-type reference is expanded into all errors of that type; a missing type
                // throws.
                errorList.addAll(
                    selectedErrorType?.errors ?: throw IllegalStateException(
                        """Error type isn't found for error: $error""",
                    ),
                )
            }
        }
        return errorList.toList()
    }

    /*
    To get error classes list
    - It will return all error classes of arrays and single error classes in rpc modules
     */
    fun getErrorClassList(
        errors: List<RPC.Error>,
        rpcModule: RPCProject.Module,
    ): List<String> {
        // Produces class names of the form QP.P, where Q is the qualified error type and P the
        // pascal-cased code; single-part codes give P alone.
        val errorClassList = mutableListOf<String>()
        errors.forEach { error ->
            val result = error.code.split(".")
            if (result.size != 1 && result.last().isScreamingSnakeCase()) {
                val moduleName = if (result.size > 2) {
                    result[0]
                } else {
                    rpcModule.name
                }
                val errorTypeName =
                    getQualifiedName(result[result.size - 2], moduleName, true)
                errorClassList.add(
                    errorTypeName + "${StringHelper.pascalCase(result.last())}" + "." + StringHelper.pascalCase(
                        result.last(),
                    ),
                )
            } else if (!result.last().isScreamingSnakeCase()) {
                val moduleName = if (result.size > 1) {
                    result[0]
                } else {
                    rpcModule.name
                }
                val selectedErrors =
                    project.modules.find { it.name == moduleName }?.errorTypes?.find { it.name == result[result.size - 1] }?.errors
                if (selectedErrors != null) {
                    // An empty error type contributes no class names, while a missing one throws
                    // below.
                    selectedErrors.takeIf { it.isNotEmpty() }?.forEach { selectedError ->
                        val errorTypeName =
                            getQualifiedName(result[result.size - 1], moduleName, true)
                        errorClassList.add(errorTypeName + "${StringHelper.pascalCase(selectedError.code)}" + "." + StringHelper.pascalCase(selectedError.code))
                    }
                } else {
                    throw IllegalStateException(
                        """Error type isn't found for error: $error""",
                    )
                }
            } else if (result.last().isScreamingSnakeCase()) {
                errorClassList.add(StringHelper.pascalCase(result.last()))
            }
        }
        return errorClassList.toList()
    }
    fun getTypeInfoForAttributeInConstructor(
        attribute: Attribute,
        parentName: String,
        rpcModule: RPCProject.Module,
    ): String {
        // Optional attributes become nullable with a null default and ignore any declared default;
        // otherwise the declared default is appended when there is one, so an Int32 with default 3
        // gives number = 3.
        val optionalOrDefaultValue =
            if (attribute.optional) {
                " | null = null"
            } else {
                val defaultValue = getTSDefaultValueForAttribute(attribute)
                defaultValue?.let { " = $it" } ?: ""
            }
        return "${getTypeNameForClassForGivenAttribute(attribute, parentName, rpcModule)}$optionalOrDefaultValue"
    }

    /**
     * Reports whether generated code needs validation checks for the attribute: size or value
     * bounds, phone countries, or non-empty strings.
     */
    fun containsValidation(attribute: Attribute): Boolean {
        return when (attribute.type) {
            is Type.Boolean, is Type.Timestamp, is Type.Date, is Type.UUID,
            is Type.Enum, is Type.URL, is Type.EmailId, is Type.Custom,
            -> false
            is Type.PhoneNumber -> {
                // Phone numbers validate only when a country list is given.
                attribute.type.validations.countries.isNotEmpty()
            }
            is Type.String -> {
                // Strings validate when either bound is not reported impossible by the project
                // helper, or when nonEmpty is set.
                !rpcProjectHelper.isImpossibleMax(attribute.type) || !rpcProjectHelper.isImpossibleMin(
                    attribute.type,
                ) || attribute.type.validations.nonEmpty
            }
            is Type.Int32, is Type.Int64, is Type.Float, is Type.Bytes, is Type.List -> !rpcProjectHelper.isImpossibleMax(
                attribute.type,
            ) || !rpcProjectHelper.isImpossibleMin(
                attribute.type,
            )
        }
    }

    /**
     * first throws NoSuchElementException when no ValidationName has this value.
     */
    fun getValidationNameFromString(validationName: String): ValidationName {
        return ValidationName.entries.first { it.value == validationName }
    }

    /*
        To get the error class name
        - It will detect enums only
        - It will return error for current class first, if not available then it will check in enum cases
     */
    fun getErrorClassNameFromEnumCases(
        name: String,
        enumCases: List<Enum.EnumCase>,
        parentErrorName: String,
        rpcModuleName: String,
        validationName: ValidationName? = null,
    ): String {
        // The parent is qualified with the module first, so the error class names match those
        // generated for the qualified type.
        val qualifiedParentName = getQualifiedName(parentErrorName, rpcModuleName, true)
        // Naming the parent itself without a validation targets the parent's own error class.
        if (qualifiedParentName == name && validationName == null) {
            return "Invalid${qualifiedParentName}Error"
        }
        // Otherwise the cases are searched depth first and the first match wins; no match throws.
        return getErrorClassNameByProcessingEnumCases(
            name,
            enumCases,
            qualifiedParentName,
            validationName,
        )
            ?: throw IllegalStateException("No error class name found for enum cases: $enumCases")
    }

    /*
        To get the error class name
        - Used when processing attributes only
        - It will loop through all attributes and get the required error
     */
    fun getErrorClassNameFromAttributes(
        name: String,
        attributes: List<Attribute>,
        parentErrorName: String,
        validationName: ValidationName? = null,
    ): String {
        // An empty attribute list throws rather than returning a name.
        if (attributes.isEmpty()) {
            throw IllegalStateException("No attributes found for name: $name")
        }
        attributes.forEach { attribute ->
            val errorClassName =
                getErrorClassNameFromAttribute(
                    name,
                    attribute,
                    parentErrorName,
                    validationName,
                )
            // Returns the first non-null match in attribute order, leaving the loop early.
            errorClassName?.let { return errorClassName }
        }
        throw IllegalStateException("No attributes found for name: $name, attributes: $attributes")
    }

    private fun getErrorClassNameByProcessingEnumCases(
        name: String,
        enumCases: List<Enum.EnumCase>,
        parentErrorName: String,
        validationName: ValidationName? = null,
    ): String? {
        // Names are compared in their pascal-cased forms, so spellings that pascal-case to the
        // same string match.
        val qualifiedName = StringHelper.pascalCase(name)
        enumCases.forEach { enumCase ->
            val qualifiedCaseName = StringHelper.pascalCase(enumCase.name)
            // A case whose name matches, with no validation requested, gives Invalid, parent, case
            // and Error joined.
            if (qualifiedName == qualifiedCaseName && validationName == null) {
                return "Invalid${parentErrorName}${qualifiedCaseName}Error"
            }
            if (enumCase.attributes.isNotEmpty()) {
                enumCase.attributes.forEach { attribute ->
                    val enumErrorClassName =
                        getErrorClassNameFromAttribute(
                            name,
                            attribute,
                            "$parentErrorName$qualifiedCaseName",
                            validationName,
                        )
                    // Case attributes are searched with the case name appended to the parent, and
                    // the first hit ends the whole search.
                    enumErrorClassName?.let { return enumErrorClassName }
                }
            }
        }
        return null
    }

    fun getErrorClassNameFromAttribute(
        name: String,
        attribute: Attribute,
        parentErrorName: String,
        validationName: ValidationName? = null,
    ): String? {
        // The match compares pascal-cased forms of the requested name and the attribute name.
        val matchedName = StringHelper.pascalCase(
            name,
        ) == StringHelper.pascalCase(attribute.name)
        val errorName =
            "Invalid$parentErrorName${StringHelper.pascalCase(attribute.name)}"
        // Without a validation, a matching attribute names its base error class, e.g. parent
        // Request and pascal-cased attribute P give InvalidRequestPError.
        if (validationName == null && matchedName) {
            return "${errorName}Error"
        }
        // Inline enums are searched even when the attribute's own name does not match, with the
        // attribute name added to the parent so nested names stay unique.
        return when (val type = attribute.type) {
            is Type.Enum -> {
                val enumErrorClassName =
                    "$parentErrorName${StringHelper.pascalCase(attribute.name)}"
                getErrorClassNameByProcessingEnumCases(
                    name,
                    type.cases,
                    enumErrorClassName,
                    validationName,
                )
            }
            is Type.PhoneNumber -> {
                val countries = validationName == ValidationName.COUNTRIES
                // Phone numbers have only the countries validation, and only a matching attribute
                // yields its class.
                if (countries && matchedName) {
                    "${errorName}CountriesError"
                } else {
                    null
                }
            }
            is Type.String -> {
                val max = validationName == ValidationName.MAX_SIZE
                val min = validationName == ValidationName.MIN_SIZE
                val startsWith = validationName == ValidationName.STARTS_WITH
                val endsWith = validationName == ValidationName.ENDS_WITH
                val contains = validationName == ValidationName.CONTAINS
                val matches = validationName == ValidationName.MATCHES
                val nonEmpty = validationName == ValidationName.NON_EMPTY
                // Each string validation maps to its own suffix on the attribute's error prefix;
                // MAX_SIZE on a matching attribute gives the prefix followed by MaxSizeError.
                if (max && matchedName) {
                    "${errorName}MaxSizeError"
                } else if (min && matchedName) {
                    "${errorName}MinSizeError"
                } else if (startsWith && matchedName) {
                    "${errorName}StartsWithError"
                } else if (endsWith && matchedName) {
                    "${errorName}EndsWithError"
                } else if (contains && matchedName) {
                    "${errorName}ContainsError"
                } else if (matches && matchedName) {
                    "${errorName}MatchesError"
                } else if (nonEmpty && matchedName) {
                    "${errorName}NonEmptyError"
                } else {
                    null
                }
            }
            is Type.Int64, is Type.Int32 -> {
                // Integer validations name value bounds, not sizes.
                val max = validationName == ValidationName.MAX_VALUE
                val min = validationName == ValidationName.MIN_VALUE
                if (max && matchedName) {
                    "${errorName}MaxValueError"
                } else if (min && matchedName) {
                    "${errorName}MinValueError"
                } else {
                    null
                }
            }
            is Type.Float -> {
                val max = validationName == ValidationName.MAX_VALUE
                val min = validationName == ValidationName.MIN_VALUE
                if (max && matchedName) {
                    "${errorName}MaxValueError"
                } else if (min && matchedName) {
                    "${errorName}MinValueError"
                } else {
                    null
                }
            }
            is Type.Bytes, is Type.List -> {
                // Bytes and lists share the size-bound suffixes used by strings.
                val max = validationName == ValidationName.MAX_SIZE
                val min = validationName == ValidationName.MIN_SIZE
                if (max && matchedName) {
                    "${errorName}MaxSizeError"
                } else if (min && matchedName) {
                    "${errorName}MinSizeError"
                } else {
                    null
                }
            }
            is Type.Custom, is Type.Boolean, is Type.Date, is Type.Timestamp,
            is Type.UUID, is Type.URL, is Type.EmailId,
            -> {
                // These types have no validation classes, so only the base name match above can
                // return for them.
                null
            }
        }
    }

    /**
     * Each case gets its own error class extending the parent's error class, followed by the
     * classes of its attributes, so every parent entry precedes its children.
     */
    fun getErrorClassInfoForEnumCases(enumCases: List<EnumCase>, parentErrorName: String): List<ErrorClassInfo> {
        val list = mutableListOf<ErrorClassInfo>()
        for (enumCase in enumCases) {
            val caseName = StringHelper.pascalCase(enumCase.name)

            list.add(
                ErrorClassInfo(
                    "Invalid$parentErrorName${caseName}Error",
                    "Invalid${parentErrorName}Error",
                    null
                )
            )

            // Case attributes use parent plus case name as their parent, matching the case entry
            // added just above.
            if (enumCase.attributes.isNotEmpty()) {
                for (attribute in enumCase.attributes) {
                    list.addAll(
                        getErrorClassInfoForAttribute(attribute, "$parentErrorName$caseName")
                    )
                }
            }
        }

        return list.toList()
    }

    /**
     * Request and response attributes hang under Request and Response; error payload attributes
     * hang under Response followed by the pascal-cased error code.
     */
    fun getErrorClassInfoForRPC(rpc: RPC): List<ErrorClassInfo> {
        val list = mutableListOf<ErrorClassInfo>()

        for (attribute in rpc.request) {
            list.addAll(getErrorClassInfoForAttribute(attribute, "Request"))
        }
        for (attribute in rpc.response) {
            list.addAll(getErrorClassInfoForAttribute(attribute, "Response"))
        }

        for (error in rpc.errors) {
            for (attribute in error.attributes) {
                list.addAll(
                    getErrorClassInfoForAttribute(
                        attribute,
                        "Response${StringHelper.pascalCase(error.code)}"
                    )
                )
            }
        }

        return list.toList()
    }

    /**
     * parentRPCName only qualifies the parent reference of each top-level attribute entry; nested
     * entries refer to unqualified names.
     */
    fun getErrorClassInfoForAttributes(
        attributes: List<Attribute>,
        parentErrorName: String,
        parentRPCName: String?
    ): List<ErrorClassInfo> {

        val list = mutableListOf<ErrorClassInfo>()
        for (attribute in attributes) {
            list.addAll(
                getErrorClassInfoForAttribute(
                    attribute = attribute,
                    parentErrorName = parentErrorName,
                    parentRPCName = parentRPCName
                )
            )
        }
        return list
    }

    private fun getErrorClassInfoForAttribute(
        attribute: Attribute,
        parentErrorName: String,
        parentRPCName: String? = null
    ): List<ErrorClassInfo> {
        val list = mutableListOf<ErrorClassInfo>()

        // Base class for the attribute; every validation class added below extends it.
        val fullyQualifiedErrorName = "Invalid$parentErrorName${StringHelper.pascalCase(attribute.name)}Error"
        val prefixErrorName = "Invalid$parentErrorName${StringHelper.pascalCase(attribute.name)}"

        // With parentRPCName the parent is referenced as RPCName.InvalidParentError, for a parent
        // declared in that RPC's namespace.
        val fullyQualifiedParentErrorName = if (parentRPCName != null) {
            "$parentRPCName.Invalid${parentErrorName}Error"
        } else {
            "Invalid${parentErrorName}Error"
        }

        // The base entry is added first, so it always precedes the validation entries that extend
        // it.
        list.add(
            ErrorClassInfo(
                fullyQualifiedErrorName,
                fullyQualifiedParentErrorName,
                null
            )
        )

        when (val type = attribute.type) {
            is Type.Custom, is Type.Boolean, is Type.Date, is Type.Timestamp, is Type.UUID, is Type.URL,
            is Type.EmailId -> Unit

            is Type.Bytes, is Type.List -> {
                // Size validations
                if (!rpcProjectHelper.isImpossibleMax(type)) {
                    // Each bound not reported impossible adds a size class whose validation value
                    // is a number.
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}MaxSizeError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.MAX_SIZE.value,
                                "number"
                            )
                        )
                    )
                }
                if (!rpcProjectHelper.isImpossibleMin(type)) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}MinSizeError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.MIN_SIZE.value,
                                "number"
                            )
                        )
                    )
                }
            }

            is Type.Float, is Type.Int32, is Type.Int64 -> {
                // Numeric validations
                if (!rpcProjectHelper.isImpossibleMax(type)) {
                    // Numeric bounds name value errors with a number limit.
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}MaxValueError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.MAX_VALUE.value,
                                "number"
                            )
                        )
                    )
                }
                if (!rpcProjectHelper.isImpossibleMin(type)) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}MinValueError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.MIN_VALUE.value,
                                "number"
                            )
                        )
                    )
                }
            }

            is Type.PhoneNumber -> {
                // PhoneNumber validations
                if (type.validations.countries.isNotEmpty()) {
                    // The countries validation carries a string array as its value type.
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}CountriesError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.COUNTRIES.value,
                                "string[]"
                            )
                        )
                    )
                }
            }

            is Type.String -> {
                // String validations
                if (!rpcProjectHelper.isImpossibleMax(type)) {
                    // Strings get size classes, then one class for each pattern rule that is set,
                    // carrying its string value.
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}MaxSizeError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.MAX_SIZE.value,
                                "number"
                            )
                        )
                    )
                }
                if (!rpcProjectHelper.isImpossibleMin(type)) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}MinSizeError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.MIN_SIZE.value,
                                "number"
                            )
                        )
                    )
                }
                if (type.validations.startsWith != null) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}StartsWithError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.STARTS_WITH.value,
                                "string"
                            )
                        )
                    )
                }
                if (type.validations.endsWith != null) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}EndsWithError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.ENDS_WITH.value,
                                "string"
                            )
                        )
                    )
                }
                if (type.validations.contains != null) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}ContainsError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.CONTAINS.value,
                                "string"
                            )
                        )
                    )
                }
                if (type.validations.matches != null) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}MatchesError",
                            fullyQualifiedErrorName,
                            ErrorClassInfo.ValidationInfo(
                                ValidationName.MATCHES.value,
                                "string"
                            )
                        )
                    )
                }
                // NonEmpty carries no ValidationInfo because it has no limit value.
                if (type.validations.nonEmpty) {
                    list.add(
                        ErrorClassInfo(
                            "${prefixErrorName}NonEmptyError",
                            fullyQualifiedErrorName,
                            null
                        )
                    )
                }
            }

            is Type.Enum -> {
                // Inline enum cases extend this attribute's base class, named from parent plus
                // pascal-cased attribute name, which matches fullyQualifiedErrorName when
                // parentRPCName is null.
                val parentErrorAttributeName = "$parentErrorName${StringHelper.pascalCase(attribute.name)}"

                list.addAll(
                    getErrorClassInfoForEnumCases(type.cases, parentErrorAttributeName)
                )
            }
        }

        return list.toList()
    }

}
