<#-- Shared declarations of the TypeScript RPC templates; included by the others. The includer
     assigns rpcModule, the module being written. -->
<#-- The npm package of the TypeScript side of leo: the Leo types and the DTO readers. -->
<#assign leoPackage = "@local/leo">
<#-- The leo reader of each attribute type: get<Reader>, or getOptional<Reader> for an optional attribute. -->
<#assign readers = {"STRING": "String", "INT32": "Int32", "INT64": "Int64", "BOOLEAN": "Boolean", "FLOAT": "Float",
  "DATE": "LeoDate", "TIMESTAMP": "LeoTimestamp", "UUID": "LeoUuid", "URL": "Url", "BYTES": "LeoBytes",
  "PHONE_NUMBER": "LeoPhoneNumber", "EMAIL_ID": "LeoEmailId"}>
<#-- Indents each non-empty line of text by two spaces. -->
<#function indented text>
<#return "  " + text?trim?replace("\n(?=.)", "\n  ", "r")>
</#function>
<#macro imports importInfos>
<#list importInfos as importInfo>
import { ${importInfo.entities?join(", ")} } from "${importInfo.path}";
</#list>
</#macro>
<#macro leoImports names>
<#if names?has_content>
import { ${names?join(", ")} } from "${leoPackage}";
</#if>
</#macro>
<#macro comment text>
<#if text?has_content>
/** ${helper.removeCommentDelimiters(text)} */
</#if>
</#macro>
<#-- The error classes: each extends its parent, a validation error holds the bound it checks. -->
<#macro errorClasses infos>
<#list infos as info>
export class ${info.errorName} extends ${info.parrentErrorName} {<#if info.validationInfo??>
  constructor(readonly ${info.validationInfo.variableName}: ${info.validationInfo.dataType}) {
    super();
  }
</#if>}
</#list>
</#macro>
<#-- The interface of the attributes' wire (DTO) types; first the enum case or the error code. -->
<#macro dtoInterface name attributes caseName case="" code=false>
export interface ${name} {<#if case?has_content || code || attributes?has_content>
</#if>
<#if case?has_content>
  case: "${case}";
</#if>
<#if code>
  code: string;
</#if>
<#list attributes as attribute>
  ${tsHelper.getAttributeName(attribute)}${attribute.optional?then("?", "")}: ${tsHelper.getTypeNameForInterfaceForGivenAttribute(attribute, caseName, rpcModule)};
</#list>
}
</#macro>
<#-- The check of each validation of an attribute (an enum's cases check their own). The thrown
     class is named by the attribute, or by the case of a module enum. -->
<#macro validations attributes errorParent scope enumCase="" enumName="">
<#list attributes?filter(a -> !helper.isEnum(a)) as attribute>
<#local value = "this." + attribute.name>
<#local type = attribute.type>
<#local checks = []>
<#list tsHelper.getErrorClassInfoForAttributes([attribute], errorParent, scope?remove_ending("."))?filter(i -> i.validationInfo??) as info>
<#local checks = checks + [info.validationInfo.variableName]>
</#list>
<#if helper.isString(attribute) && type.validations.nonEmpty>
<#local checks = checks + ["nonEmpty"]>
</#if>
<#list checks as check>
<#local size = helper.isString(attribute)?then("getByteSize(" + value + ")", helper.isBytes(attribute)?then(value + ".size", value + ".length"))>
<#local bound = "">
<#if check == "matches">
<#local bound = "\"" + type.validations.matches?json_string + "\"">
<#elseif check == "countries">
<#local bound = "[" + type.validations.countries?map(c -> "\"" + c?json_string + "\"")?join(", ") + "]">
<#elseif check != "nonEmpty">
<#local bound = type.validations[check]?is_number?then(type.validations[check]?c, "\"" + type.validations[check]?json_string + "\"")>
</#if>
<#local failed = {
  "maxSize": size + " > " + bound, "minSize": size + " < " + bound,
  "maxValue": value + " > " + bound, "minValue": value + " < " + bound,
  "startsWith": "!" + value + ".startsWith(" + bound + ")", "endsWith": "!" + value + ".endsWith(" + bound + ")",
  "contains": "!" + value + ".includes(" + bound + ")", "matches": "!new RegExp(\"^(?:" + (type.validations.matches!"")?json_string + ")$\").test(" + value + ")",
  "countries": "!" + value + ".isOfCountries(" + bound + ")", "nonEmpty": value + ".length === 0"}[check]>
<#local validation = tsHelper.getValidationNameFromString(check)>
<#if enumName?has_content>
<#local error = tsHelper.getErrorClassNameFromEnumCases(attribute.name, [enumCase], enumName, rpcModule.name, validation)>
<#else>
<#local error = tsHelper.getErrorClassNameFromAttributes(attribute.name, [attribute], errorParent, validation)>
</#if>
    if (<#if attribute.optional>${value} !== null && </#if>${failed}) {
      throw new ${scope}${error}(<#if check != "nonEmpty">${bound}</#if>);
    }
</#list>
</#list>
</#macro>
<#-- The leo reader that takes an attribute from dto, throwing error for a missing or wrong value. -->
<#function reader attribute caseName error>
<#local get = "get" + attribute.optional?then("Optional", "")>
<#if helper.isList(attribute)>
<#return get + "List<" + tsHelper.getStringForListInFromDTOForAttribute(attribute, rpcModule) + ">(dto, \"" + attribute.name + "\", "
  + tsHelper.getObjectStringInListForFromDTOForAttribute(attribute, rpcModule.name) + ", " + error + ")">
<#elseif helper.isEnum(attribute)>
<#return get + "Object(dto, \"" + attribute.name + "\", " + caseName + "Enums." + stringHelper.pascalCase(attribute.name) + ".fromDTO, " + error + ")">
<#elseif helper.isCustom(attribute)>
<#return get + "Object(dto, \"" + attribute.name + "\", " + tsHelper.getCustomTypeNameFromAttribute(attribute, rpcModule.name) + ".fromDTO, " + error + ")">
<#else>
<#return get + readers[attribute.type.typeName?string] + "(dto, \"" + attribute.name + "\", " + error + ")">
</#if>
</#function>
<#-- A class of attributes: its constructor checks the validations, fromDTO reads it from its DTO
     and toDTO writes it. An error class (code) extends Error and is only read; the classes of an
     error type's errors take the class to throw for a wrong DTO (invalidError). -->
<#macro attributeClass name attributes caseName errorParent scope case="" code="" invalidError=false enumCase="" enumName="">
export class ${name}<#if code?has_content> extends Error</#if> {
<#if attributes?has_content || code?has_content>
<#local checks><@validations attributes=attributes errorParent=errorParent scope=scope enumCase=enumCase enumName=enumName/></#local>
  constructor(<#if attributes?has_content>
<#list attributes as attribute>
<#if attribute.comment??>
    /** ${helper.removeCommentDelimiters(attribute.comment)} */
</#if>
    readonly ${attribute.name}: ${tsHelper.getTypeInfoForAttributeInConstructor(attribute, caseName, rpcModule)},
</#list>
  </#if>) {<#if code?has_content || checks?has_content>
<#if code?has_content>
    super("${code}");
</#if>
${checks}  </#if>}

</#if>
  static fromDTO(dto: ${name}DTO<#if invalidError>, invalidError: new () => Error</#if>): ${name} {
    return new ${name}(<#if attributes?has_content>
<#list attributes as attribute>
      ${reader(attribute, caseName, invalidError?then("invalidError", scope + "Invalid" + errorParent + stringHelper.pascalCase(attribute.name) + "Error"))},
</#list>
    </#if>);
  }
<#if !code?has_content>

  toDTO(): ${name}DTO {
    return {<#if case?has_content || attributes?has_content>
</#if>
<#if case?has_content>
      case: "${case}",
</#if>
<#list attributes as attribute>
<#local dto = tsHelper.getStringRequiredForToDTOFunction(attribute, rpcModule, caseName)>
      ${attribute.name}: <#if attribute.optional>this.${attribute.name} === null ? undefined : </#if>${dto},
</#list>
<#if case?has_content || attributes?has_content>
    };
<#else>
};
</#if>
  }
</#if>
}
</#macro>
<#-- The body of an enum's namespace. Plain cases make a TS enum, sent as {"case": …}; cases with
     attributes make a class each, sent as {"case": …, attributes…}. A case's own inline enums are
     in <Case>Enums (nested: some case has them). -->
<#macro enumBody name cases errorParent scope nested enumName="">
<#if helper.hasAttributes(cases)>
<#list cases as enumCase>
<#local caseName = stringHelper.pascalCase(enumCase.name)>
<#local key = errorParent + "." + enumCase.name>
<#if nested>
<#if tsHelper.verifyIfEnumExistsInTypeEnumCases([enumCase])>${tsHelper.addTypeAndCaseNameForSubEnumInMapTypeNameCaseNameToBoolean(key)}</#if><#t>
<#if tsHelper.verifyTypeAndCaseNameForSubEnumExistsInMapTypeNameCaseNameToBoolean(key)>
export namespace ${caseName}Enums {
<#local body><@inlineEnums attributes=enumCase.attributes errorParent=errorParent + caseName scope=scope/></#local>
${indented(body)}
</#if>
<#if tsHelper.removeTypeAndCaseNameForSubEnumFromMapTypeNameCaseNameToBoolean(key)>
}

</#if>
</#if>
<@dtoInterface name=caseName + "DTO" attributes=enumCase.attributes caseName=caseName case=enumCase.name/>

<@comment enumCase.comment!""/>
<@attributeClass name=caseName attributes=enumCase.attributes caseName=caseName errorParent=errorParent + caseName scope=scope case=enumCase.name enumCase=enumCase enumName=enumName/>

</#list>
export type ${name} = <#list cases as enumCase>${stringHelper.pascalCase(enumCase.name)}<#sep> | </#list>;

export type ${name}DTO = <#list cases as enumCase>${stringHelper.pascalCase(enumCase.name)}DTO<#sep> | </#list>;

export const fromDTO = (dto: ${name}DTO): ${name} => {
  switch (dto.case) {
<#list cases as enumCase>
    case "${enumCase.name}":
      return ${stringHelper.pascalCase(enumCase.name)}.fromDTO(dto);
</#list>
    default:
      throw new ${scope}Invalid${errorParent}Error();
  }
};
<#else>
export enum ${name} {
<#list cases as enumCase>
<#if enumCase.comment??>
  /** ${helper.removeCommentDelimiters(enumCase.comment)} */
</#if>
  ${enumCase.name} = "${enumCase.name}",
</#list>
}

export interface ${name}DTO {
  case: ${name};
}

export const toDTO = (value: ${name}): ${name}DTO => ({ case: value });

export const fromDTO = (dto: ${name}DTO): ${name} => {
  if (!Object.values(${name}).includes(dto.case)) {
    throw new ${scope}Invalid${errorParent}Error();
  }
  return dto.case;
};
</#if>
</#macro>
<#-- The <caseName>Enums namespace of the attributes' inline enums, a namespace each. -->
<#macro inlineEnums attributes errorParent scope caseName="">
<#local enumAttributes = attributes?filter(a -> helper.isEnum(a))>
<#if caseName?has_content && enumAttributes?has_content>
export namespace ${caseName}Enums {
<#local body><@inlineEnums attributes=attributes errorParent=errorParent scope=scope/></#local>
${indented(body)}
}

<#elseif !caseName?has_content>
<#list enumAttributes as attribute>
<#local enumName = stringHelper.pascalCase(attribute.name)>
<@comment attribute.comment!""/>
export namespace ${enumName} {
<#local body><@enumBody name=enumName cases=attribute.type.cases errorParent=errorParent + enumName scope=scope nested=tsHelper.verifyIfEnumExistsInTypeEnum(attribute.type)/></#local>
${indented(body)}
}
<#sep>

</#sep>
</#list>
</#if>
</#macro>
