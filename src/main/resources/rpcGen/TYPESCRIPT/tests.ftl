<#-- Per custom type, module enum and RPC: node:test tests of its classes, with the values of tsTestHelper. -->
<#include "macros.ftl">
<#macro testImports>
import { test } from "node:test";
import { strict as assert } from "node:assert";
import { LeoBytes, LeoDate, LeoEmailId, LeoPhoneNumber, LeoTimestamp, LeoUUID } from "${leoPackage}";
</#macro>
<#-- A valid value of an attribute: of a case of the module enum namespace, or else of the RPC or custom type named. -->
<#function validValue attribute namespace enumCase rpcName customTypeName>
<#if enumCase?has_content>
<#return tsTestHelper.getAttributeValueForFromDTOInEnumBody(attribute, rpcModule, namespace, enumCase, false)>
</#if>
<#return tsTestHelper.getValidValueForAttribute(rpcModule, attribute, rpcName, customTypeName)>
</#function>
<#-- The class type of an attribute, outside the namespace (if any) that holds the class. -->
<#function localType attribute caseName namespace>
<#if helper.isEnum(attribute) && namespace?has_content>
<#local enumName = stringHelper.pascalCase(attribute.name)>
<#return tsTestHelper.getPrefixForAttribute(attribute, rpcModule, namespace, caseName) + enumName + "." + enumName>
</#if>
<#return tsHelper.getTypeNameForClassForGivenAttribute(attribute, caseName, rpcModule)>
</#function>
<#-- A value out of the attribute's bounds, or "" where none is made (bytes, phone numbers). -->
<#function invalidValue attribute rpcName customTypeName>
<#if helper.isString(attribute)>
<#if !tsTestHelper.isDefaultMaxSize(attribute.type)>
<#return "\"x\".repeat(" + (attribute.type.validations.maxSize + 1)?c + ")">
<#elseif !tsTestHelper.isDefaultMinSize(attribute.type)>
<#return "\"x\".repeat(" + (attribute.type.validations.minSize - 1)?c + ")">
</#if>
<#return "\"\"">
<#elseif helper.isInt32OrInt64OrIntFloat(attribute) || helper.isList(attribute)>
<#return tsTestHelper.getInvalidValueForAttribute(rpcModule, attribute, rpcName, customTypeName)>
</#if>
<#return "">
</#function>
<#-- The round trip of a class through its DTO, and the refusal of each attribute's invalid value. -->
<#macro attributeTests label className attributes caseName errorParent errorPrefix namespace="" enumCase="" rpcName="" customTypeName="">

test("${label}: toDTO writes each attribute and fromDTO reads them back", () => {
<#list attributes as attribute>
  const ${attribute.name}: ${localType(attribute, caseName, namespace)} = ${validValue(attribute, namespace, enumCase, rpcName, customTypeName)};
</#list>
  const value = new ${className}(<#list attributes as attribute>${attribute.name}<#sep>, </#list>);
  const dto: ${className}DTO = value.toDTO();
<#list attributes?filter(a -> !helper.isList(a)) as attribute>
  assert.${tsTestHelper.isNonPrimitiveType(attribute.type)?then("deepStrictEqual", "strictEqual")}(dto.${attribute.name}, ${tsTestHelper.getAttributeDTO(attribute, rpcModule)});
</#list>
  assert.deepStrictEqual(${className}.fromDTO(JSON.parse(JSON.stringify(dto))), value);
});
<#list attributes?filter(a -> tsHelper.containsValidation(a)) as invalid>
<#if invalidValue(invalid, rpcName, customTypeName)?has_content>

test("${label}: an invalid ${invalid.name} is refused", () => {
  assert.throws(
    () => new ${className}(<#list attributes as attribute>${(attribute.name == invalid.name)?then(invalidValue(invalid, rpcName, customTypeName), validValue(attribute, namespace, enumCase, rpcName, customTypeName))}<#sep>, </#list>),
    ${errorPrefix}Invalid${errorParent}${stringHelper.pascalCase(invalid.name)}Error,
  );
});
</#if>
</#list>
</#macro>
<#list project.modules as module>
<#assign rpcModule = module>
<#list module.customTypes as customType>
<#assign name = tsHelper.getQualifiedName(customType.name, module.name, true)>
<#assign file = tsHelper.getQualifiedName(customType.name, module.name, false)>
<@output file="src/${module.name}/${file}.test.ts">
<@testImports/>
import { ${name}, ${name}DTO<#if tsTestHelper.hasInlineEnums(customType)>, ${name}Enums</#if> } from "./${file}";
<@imports tsTestHelper.getImportInfoForAllImportedTypes(customType.attributes, module)/>
<@attributeTests label=name className=name attributes=customType.attributes caseName=name errorParent=name errorPrefix=name + "." customTypeName=customType.name/>
</@output>
</#list>
<#list module.enums as enum>
<#assign name = tsHelper.getQualifiedName(enum.name, module.name, true)>
<#assign file = tsHelper.getQualifiedName(enum.name, module.name, false)>
<@output file="src/${module.name}/${file}.test.ts">
<@testImports/>
import { ${name} } from "./${file}";
<#assign caseAttributes = []>
<#list enum.cases as enumCase><#assign caseAttributes = caseAttributes + enumCase.attributes></#list>
<@imports tsTestHelper.getImportInfoForAllImportedTypes(caseAttributes, module)/>
<#if helper.hasAttributes(enum.cases)>
<#list enum.cases as enumCase>
<#assign caseName = stringHelper.pascalCase(enumCase.name)>
<@attributeTests label=name + "." + caseName className=name + "." + caseName attributes=enumCase.attributes caseName=caseName errorParent=name + caseName errorPrefix=name + "." namespace=name enumCase=enumCase/>
</#list>
<#else>

test("${name}: fromDTO reads back each case that toDTO writes", () => {
<#list enum.cases as enumCase>
  assert.strictEqual(${name}.fromDTO(JSON.parse(JSON.stringify(${name}.toDTO(${name}.${name}.${enumCase.name})))), ${name}.${name}.${enumCase.name});
</#list>
});
</#if>

test("${name}: fromDTO refuses an unknown case", () => {
  assert.throws(() => ${name}.fromDTO(JSON.parse("{\"case\": \"?\"}")), ${name}.Invalid${name}Error);
});
</@output>
</#list>
<#list module.rpcs as rpc>
<#assign name = rpc.name + "RPC">
<#assign file = tsHelper.getQualifiedName(rpc.name, module.name, false)>
<@output file="src/${module.name}/${file}.test.ts">
<@testImports/>
import { ${name} } from "./${file}";
<@imports tsTestHelper.getImportInfoForAllImportedTypesForRPC(rpc, module)/>
<@attributeTests label=name + ".Request" className=name + ".Request" attributes=rpc.request caseName="Request" errorParent="Request" errorPrefix=name + "." namespace=name rpcName=rpc.name/>
<@attributeTests label=name + ".Response" className=name + ".Response" attributes=rpc.response caseName="Response" errorParent="Response" errorPrefix=name + "." namespace=name rpcName=rpc.name/>

test("${name}: errorFromDTO gives the error of each code without attributes", () => {
<#assign errorClasses = tsHelper.getErrorClassList(rpc.errors, module)>
<#list tsHelper.getErrorListFromRPCError(rpc.errors, module) as error>
<#if !error.attributes?has_content>
  assert.ok(${name}.errorFromDTO({ code: "${error.code}" }) instanceof <#if !errorClasses[error?index]?contains(".")>${name}.</#if>${errorClasses[error?index]});
</#if>
</#list>
  assert.throws(() => ${name}.errorFromDTO({ code: "?" }), ${name}.InvalidResponseError);
});
</@output>
</#list>
</#list>
