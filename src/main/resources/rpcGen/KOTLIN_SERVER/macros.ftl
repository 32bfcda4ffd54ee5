<#-- Shared Kotlin declarations for the rpcGen templates; included by the others. -->
<#-- A Kotlin string literal of text. -->
<#function kt text>
<#return '"' + text?j_string?replace("$", "\\$") + '"'>
</#function>
<#-- The Kotlin type of an attribute. Lists carry the serializers of their elements, custom types and
     enums are serializable classes; other types carry the leo serializer of their string form. -->
<#function ktType attribute>
<#if helper.isList(attribute) || helper.isCustomTypeOrEnum(attribute)>
<#return helper.getFullyQualifiedTypeNameForAttribute(attribute)>
</#if>
<#return helper.getFullyQualifiedTypeNameForType(attribute.type, true)?trim>
</#function>
<#-- A bound of an Int32, Int64 or Float attribute as a Kotlin literal of its type. -->
<#function number attribute value>
<#if helper.isInt32(attribute)>
<#return value?c>
<#elseif helper.isInt64(attribute)>
<#return value?c + "L">
<#elseif helper.isFloat(attribute)>
<#return (value?c?contains(".") || value?c?contains("E"))?then(value?c, value?c + ".0")>
</#if>
</#function>
<#-- The exception an attribute's validations throw: leo's own for a phone number. -->
<#function validationException attribute>
<#if helper.isPhoneNumber(attribute)>
<#local leoType = helper.getFullyQualifiedTypeNameForType(attribute.type, false)>
<#return leoType?keep_before_last(".") + "." + helper.getExceptionNameForValidationFunc(true, leoType?keep_after_last("."))>
</#if>
<#return helper.getKtPackageName() + "." + helper.getExceptionNameForValidationFunc(false, attribute.type.typeName.value)>
</#function>
<#-- The check that value (the attribute or its size) lies within the set bounds, as [condition, rule]. -->
<#function bounds attribute value min max>
<#local subject = (value == attribute.name)?then("", "size ")>
<#local minSet = !helper.isImpossibleMin(attribute.type)>
<#local maxSet = !helper.isImpossibleMax(attribute.type)>
<#if minSet && maxSet>
<#return [value + " !in " + min + ".." + max, subject + "must be in " + min?remove_ending("L") + ".." + max?remove_ending("L")]>
<#elseif minSet>
<#return [value + " < " + min, subject + "must be at least " + min?remove_ending("L")]>
</#if>
<#return [value + " > " + max, subject + "must be at most " + max?remove_ending("L")]>
</#function>
<#-- The checks of an attribute's validations, each a Kotlin statement. -->
<#function checks attribute>
<#local name = attribute.name>
<#local found = []>
<#if helper.isString(attribute)>
<#local v = attribute.type.validations>
<#if helper.hasValidation(attribute)>
<#local found = found + [bounds(attribute, name + ".encodeToByteArray().size", v.minSize?c, v.maxSize?c)]>
</#if>
<#if v.nonEmpty && v.minSize == 0>
<#local found = found + [[name + ".isEmpty()", "must not be empty"]]>
</#if>
<#if v.startsWith??>
<#local found = found + [["!" + name + ".startsWith(" + kt(v.startsWith) + ")", "must start with " + v.startsWith]]>
</#if>
<#if v.endsWith??>
<#local found = found + [["!" + name + ".endsWith(" + kt(v.endsWith) + ")", "must end with " + v.endsWith]]>
</#if>
<#if v.contains??>
<#local found = found + [["!" + name + ".contains(" + kt(v.contains) + ")", "must contain " + v.contains]]>
</#if>
<#if v.matches??>
<#local found = found + [["!Regex(" + kt(v.matches) + ").matches(" + name + ")", "must match " + v.matches]]>
</#if>
<#elseif helper.isInt32OrInt64OrIntFloat(attribute) && helper.hasValidation(attribute)>
<#local found = [bounds(attribute, name, number(attribute, attribute.type.validations.minValue), number(attribute, attribute.type.validations.maxValue))]>
<#elseif helper.isListOrBytes(attribute) && helper.hasValidation(attribute)>
<#local found = [bounds(attribute, name + ".size", attribute.type.validations.minSize?c, attribute.type.validations.maxSize?c)]>
<#elseif helper.isPhoneNumber(attribute) && attribute.type.validations.countries?has_content>
<#local countries = attribute.type.validations.countries>
<#local found = [["runCatching { " + helper.getFullyQualifiedTypeNameForType(attribute.type, false) + "(" + name + ".value, listOf(" + countries?map(c -> kt(c))?join(", ") + ")) }.isFailure", "must be a number of " + countries?join(", ")]]>
</#if>
<#local statements = []>
<#list found as check>
<#local statements = statements + ["if (" + attribute.optional?then(name + " != null && ", "") + check[0] + ") throw " + validationException(attribute) + "(" + kt(name + ": " + check[1]) + ")"]>
</#list>
<#return statements>
</#function>
<#-- A KDoc of comment and of the comments of attributes; comment delimiters in them are dropped. -->
<#macro kdoc comment attributes=[]>
/**
<#if comment?has_content>
 * ${helper.removeCommentDelimiters(comment)?replace("\n", "\n * ")}
</#if>
<#list attributes?filter(a -> a.comment??) as attribute>
 * @property ${attribute.name} ${helper.removeCommentDelimiters(attribute.comment)?replace("\n", "\n * ")}
</#list>
 */
</#macro>
<#-- The primary constructor declaring the attributes as properties; none without attributes. -->
<#macro constructor attributes>
<#if attributes?has_content>(
<#list attributes as attribute>
    val ${attribute.name}: ${ktType(attribute)}<#if attribute.optional>? = null<#elseif (helper.getKTDefault(attribute.type))??> = ${helper.getKTDefault(attribute.type)}</#if>,
</#list>
)</#if></#macro>
<#-- The members of a class holding attributes: the checks of their validations and their nested
     enum types. -->
<#macro members attributes>
<#local statements = []>
<#list attributes as attribute>
<#local statements = statements + checks(attribute)>
</#list>
<#if statements?has_content>
init {
<#list statements as statement>
    ${statement}
</#list>
}
</#if>
<#list attributes?filter(a -> helper.isEnum(a)) as attribute>
<@enumDeclaration name=stringHelper.pascalCase(attribute.name) cases=attribute.type.cases/>
</#list>
</#macro>
<#-- The indented body of a class holding attributes; nothing when it has no members. -->
<#macro classBody attributes>
<#local content><@members attributes/></#local>
<#if content?has_content>
 {
<@indent padding=4>${content?remove_ending("\n")}</@indent><#rt>
}<#rt>
</#if>
</#macro>
<#-- An enum whose cases carry no attributes is an enum class; otherwise a sealed class with a class per case.
     On the wire a case is {"case": <name>}, with the case's attributes beside it. -->
<#macro enumDeclaration name cases comment="">
<#if comment?has_content>
<@kdoc comment/>
</#if>
<#if helper.hasAttributes(cases)>
@Serializable
@OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)
@kotlinx.serialization.json.JsonClassDiscriminator("case")
sealed class ${name} {
<#list cases as enumCase>
<@indent padding=4>
<#if enumCase.comment?? || helper.hasComments(enumCase.attributes)>
<@kdoc enumCase.comment!"" enumCase.attributes/>
</#if>
@Serializable
@kotlinx.serialization.SerialName("${enumCase.name}")
class ${stringHelper.pascalCase(enumCase.name)}<@constructor enumCase.attributes/> : ${name}()<@classBody enumCase.attributes/>
</@indent>
</#list>
}
<#else>
@Serializable(with = ${name}.Serializer::class)
enum class ${name} {
<#list cases as enumCase>
<#if enumCase.comment??>
    /** ${helper.removeCommentDelimiters(enumCase.comment)} */
</#if>
    ${enumCase.name},
</#list>
    ;

    object Serializer : com.lormedex.leo.kotlinxserializationjson.LeoEnumSerializer<${name}>(${name}::class)
}
</#if>
</#macro>
<#-- A serializable class holding attributes. It is a data class unless it holds bytes, whose arrays a
     data class would compare by identity. -->
<#macro attributeClass name attributes>
@Serializable
<#if attributes?has_content && !helper.hasBytes(attributes)>data </#if>class ${name}<@constructor attributes/><@classBody attributes/>
</#macro>
<#-- The serializable exception of an error; its message is the error code. -->
<#macro exceptionClass name parent error>
<#if error.comment?? || helper.hasComments(error.attributes)>
<@kdoc error.comment!"" error.attributes/>
</#if>
@Serializable
class ${name}<@constructor error.attributes/> : ${parent}() {
    override val message: String get() = "${error.code}"
<#local content><@members error.attributes/></#local>
<#if content?has_content>
<@indent padding=4>${content?remove_ending("\n")}</@indent><#rt>
</#if>
}
</#macro>
<#-- The exceptions of an RPC's errors, in the order of helper.getErrorsForRPC: an imported error
     type stands for the exceptions of its codes. -->
<#function exceptions rpc module>
<#local names = []>
<#list rpc.errors as error>
<#if helper.isImported(error)>
<#local names = names + helper.getFullyQualifiedExceptionsForImportedError(error, module)?map(name -> name?trim)>
<#else>
<#local names = names + [rpc.name + "RPC." + stringHelper.pascalCase(error.code) + "Exception"]>
</#if>
</#list>
<#return names>
</#function>
<#-- The service function of an RPC; a CLIENT_TO_SERVER RPC gets the caller's identity from the auth module. -->
<#function serviceFunction rpc>
<#return "fun " + stringHelper.camelCase(rpc.name) + "(request: " + rpc.name + "RPC.Request" + helper.isClientToServer(rpc)?then(", userIdentity: " + helper.getAuthPackageName() + ".UserIdentity", "") + "): " + rpc.name + "RPC.Response">
</#function>
<#-- The Authorization header an RPC is sent with: the caller's web token (CLIENT_TO_SERVER), the
     calling server's SLT (SERVER_TO_SERVER) or none. -->
<#function authorization rpc>
<#if helper.isClientToServer(rpc)>
<#return '"Bearer " + webToken().wt'>
<#elseif helper.isServerToServer(rpc)>
<#return '"Bearer " + slt()'>
</#if>
<#return "null">
</#function>
<#-- The client properties sending each RPC to baseUrl/<module folder>/<RPC name>. -->
<#macro rpcClients module rpcs>
<#list rpcs as rpc>
    private val ${stringHelper.camelCase(rpc.name)}Client =
        OkHttpAPIClient(APIClientConfiguration(baseUrl + "/${helper.getDirNameFromPath(module.dirPath.toString())}/" + ${rpc.name}RPC.NAME))
</#list>
</#macro>
