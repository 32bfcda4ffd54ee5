<#-- Per module, the tests of the interface: the custom types and each RPC's Request and Response
     reject the invalid values of the test helper with the exceptions of their validations, and the
     malformed values of their attributes with the leo serializers' LeoJSONException. -->
<#include "macros.ftl">
<#-- A JSON value that the leo serializer of an attribute rejects: one of the wrong JSON kind for a
     value written as a plain string, a near miss for one with a form of its own. -->
<#function malformed attribute>
<#if helper.isStringOrInt32OrInt64OrBooleanOrFloatOrURL(attribute)>
<#return "JsonPrimitive(1)">
<#elseif helper.isDate(attribute)>
<#return 'JsonPrimitive("2025-02-30")'>
<#elseif helper.isTimestamp(attribute)>
<#return 'JsonPrimitive("2025-01-01T10:00:00")'>
<#elseif helper.isUUID(attribute)>
<#return 'JsonPrimitive("0")'>
<#elseif helper.isEmailId(attribute)>
<#return 'JsonPrimitive("a.example.com")'>
<#elseif helper.isPhoneNumber(attribute)>
<#return 'JsonPrimitive("+0")'>
</#if>
<#return 'JsonPrimitive("!")'>
</#function>
<#-- Whether the test helper gives an invalid value for an attribute: one with validations (a phone
     number only with countries). -->
<#function tested attribute>
<#return helper.hasValidation(attribute) && !(helper.isPhoneNumber(attribute) && !attribute.type.validations.countries?has_content)>
</#function>
<#-- The tests of one class; values and invalidValues map attribute names to valid and invalid values. -->
<#macro classTests name attributes values invalidValues>
<#local validated = attributes?filter(a -> invalidValues[a.name]??)>
<#local serialized = attributes?filter(a -> helper.isDateOrTimestampOrUUIDOrBytesOrPhoneNumberOrEmailId(a) || helper.isString(a) || helper.isURL(a))>
<#if validated?has_content>

    @Test
    fun `${name?replace(".", " ")} rejects invalid values`() {
<#list validated as invalid>
        assertThrows<${validationException(invalid)}>(${kt(invalid.name)}) {
            ${name}(<#list attributes as attribute>${attribute.name} = ${(attribute.name == invalid.name)?then(invalidValues[attribute.name], values[attribute.name])}<#sep>, </#list>)
        }
</#list>
    }
</#if>
<#if serialized?has_content>

    @Test
    fun `${name?replace(".", " ")} rejects malformed values`() {
        val json = Json.encodeToJsonElement(${name}(<#list attributes as attribute>${attribute.name} = ${values[attribute.name]}<#sep>, </#list>)).jsonObject
        val malformed = listOf(<#list serialized as attribute>${kt(attribute.name)} to ${malformed(attribute)}<#sep>, </#list>)
        for ((attribute, value) in malformed) {
            assertThrows<LeoJSONException>(attribute) { Json.decodeFromJsonElement<${name}>(JsonObject(json + (attribute to value))) }
        }
    }
</#if>
</#macro>
<#-- noRPC and noCustomType are undefined, so the test helper gets null for them. -->
<#list project.modules as module>
<#assign packageName = module.rpcPackage.packageName>
<@output file="interface/src/test/kotlin/${packageName?replace('.', '/')}/${stringHelper.pascalCase(module.name)}Test.kt">
package ${packageName}

import com.lormedex.leo.kotlinxserializationjson.LeoJSONException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ${stringHelper.pascalCase(module.name)}Test {
<#list module.customTypes as customType>
<#assign values = {}>
<#assign invalidValues = {}>
<#list customType.attributes as attribute>
<#assign values = values + {attribute.name: testHelper.getValidValueForAttribute(module, attribute, customType, noRPC)}>
<#if tested(attribute)>
<#assign invalidValues = invalidValues + {attribute.name: testHelper.getInvalidValueForAttribute(module, attribute, noRPC)}>
</#if>
</#list>
<@classTests name=customType.name attributes=customType.attributes values=values invalidValues=invalidValues/>
</#list>
<#list module.rpcs as rpc>
<#list ["Request", "Response"] as part>
<#assign attributes = (part == "Request")?then(rpc.request, rpc.response)>
<#assign values = {}>
<#assign invalidValues = {}>
<#list attributes as attribute>
<#assign values = values + {attribute.name: testHelper.getValidValueForAttribute(module, attribute, noCustomType, rpc)}>
<#if tested(attribute)>
<#assign invalidValues = invalidValues + {attribute.name: testHelper.getInvalidValueForAttribute(module, attribute, rpc)}>
</#if>
</#list>
<@classTests name=rpc.name + "RPC." + part attributes=attributes values=values invalidValues=invalidValues/>
</#list>
</#list>
}
</@output>
</#list>
