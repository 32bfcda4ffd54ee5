<#-- Per module: a file per custom type, enum, error type and RPC, and an index re-exporting them. -->
<#include "macros.ftl">
<#list project.modules as module>
<#assign rpcModule = module>
<#assign files = []>
<#list module.customTypes as customType>
<#assign name = tsHelper.getQualifiedName(customType.name, module.name, true)>
<#assign file = tsHelper.getQualifiedName(customType.name, module.name, false)>
<#assign files = files + [file]>
<@output file="src/${module.name}/${file}.ts">
<@leoImports tsHelper.getAllEntityImportsRequiredForType(customType)/>
<@imports tsHelper.getImportInfoForAllImportedTypesForCustomType(customType, module)/>

<@inlineEnums attributes=customType.attributes caseName=name errorParent=name scope=name + "."/>
<@dtoInterface name=name + "DTO" attributes=customType.attributes caseName=name/>

<@comment customType.comment!""/>
<@attributeClass name=name attributes=customType.attributes caseName=name errorParent=name scope=name + "."/>

export namespace ${name} {
  export class Invalid${name}Error extends Error {}
<#assign errors><@errorClasses tsHelper.getErrorClassInfoForAttributes(customType.attributes, name, name)/></#assign>
${indented(errors)}
}
</@output>
</#list>
<#list module.enums as enum>
<#assign name = tsHelper.getQualifiedName(enum.name, module.name, true)>
<#assign file = tsHelper.getQualifiedName(enum.name, module.name, false)>
<#assign files = files + [file]>
<@output file="src/${module.name}/${file}.ts">
<@leoImports tsHelper.getAllEntityImportsRequiredForEnum(enum)/>
<@imports tsHelper.getImportInfoForAllImportedTypesForGivenEnum(enum, module)/>

<@comment enum.comment!""/>
export namespace ${name} {
  export class Invalid${name}Error extends Error {}
<#assign body><@errorClasses tsHelper.getErrorClassInfoForEnumCases(enum.cases, name)/>

<@enumBody name=name cases=enum.cases errorParent=name scope="" nested=tsHelper.verifyIfEnumExistsInEnum(enum) enumName=enum.name/></#assign>
${indented(body)}
}
</@output>
</#list>
<#list module.errorTypes as errorType>
<#assign name = tsHelper.getQualifiedName(errorType.name, module.name, true)>
<#assign file = tsHelper.getQualifiedName(errorType.name, module.name, false) + "Error">
<#assign files = files + [file]>
<@output file="src/${module.name}/${file}.ts">
<@leoImports tsHelper.getAllEntityImportsRequiredForErrorType(errorType)/>
<@imports tsHelper.getImportInfoListForCustomType(helper.getAllAttributes(errorType), module)/>

export enum ${name}Enum {
<#list errorType.errors as error>
  ${stringHelper.pascalCase(error.code)} = "${error.code}",
</#list>
}
<#list errorType.errors as error>
<#assign code = stringHelper.pascalCase(error.code)>

<@comment error.comment!""/>
export namespace ${name}${code} {
<#assign body>
export class Invalid${code}Error extends Error {}
<@errorClasses tsHelper.getErrorClassInfoForAttributes(error.attributes, code, name + code)/>

<@inlineEnums attributes=error.attributes caseName=code errorParent=code scope=name + code + "."/>
<@dtoInterface name=code + "DTO" attributes=error.attributes caseName=code code=true/>

<@attributeClass name=code attributes=error.attributes caseName=code errorParent=code scope=name + code + "." code=error.code invalidError=true/>
</#assign>
${indented(body)}
}
</#list>
</@output>
</#list>
<#list module.rpcs as rpc>
<#assign name = rpc.name + "RPC">
<#assign scope = name + ".">
<#assign file = tsHelper.getQualifiedName(rpc.name, module.name, false)>
<#assign files = files + [file]>
<#assign errorCodes = tsHelper.getMapOfErrorFileLocationToErrorCodes(rpc.errors, module)>
<@output file="src/${module.name}/${file}.ts">
<@leoImports tsHelper.getAllEntityImportsRequiredForRPC(rpc)/>
<@imports tsHelper.getImportInfoForAllImportedTypesForRPC(rpc, module)/>

/**
 * ${rpc.name}<#if rpc.comment??>: ${helper.removeCommentDelimiters(rpc.comment)}</#if>
 * Authentication: ${rpc.requiresAuthentication}<#if rpc.requiresPrivileges?has_content>, privileges: ${rpc.requiresPrivileges?join(", ")}</#if>
<#list errorCodes as location, codes>
 * Errors of ${location}: ${codes?join(", ")}
</#list>
 */
export namespace ${name} {
<#assign body>
export const NAME = "${rpc.name}";

export class InvalidRequestError extends Error {}
export class InvalidResponseError extends Error {}
<#list tsHelper.getErrorListFromRPCError(rpc.errors, module)?filter(e -> e.attributes?has_content) as error>
export class InvalidResponse${stringHelper.pascalCase(error.code)}Error extends InvalidResponseError {}
</#list>
<@errorClasses tsHelper.getErrorClassInfoForRPC(rpc)/>

<@inlineEnums attributes=rpc.request caseName="Request" errorParent="Request" scope=scope/>
<@dtoInterface name="RequestDTO" attributes=rpc.request caseName="Request"/>

<@attributeClass name="Request" attributes=rpc.request caseName="Request" errorParent="Request" scope=scope/>

<@inlineEnums attributes=rpc.response caseName="Response" errorParent="Response" scope=scope/>
<@dtoInterface name="ResponseDTO" attributes=rpc.response caseName="Response"/>

<@attributeClass name="Response" attributes=rpc.response caseName="Response" errorParent="Response" scope=scope/>
<#assign localErrors = helper.getNonCommonUnitErrors(rpc.errors)>
<#if localErrors?has_content>

export enum RPCError {
<#list localErrors as error>
  ${stringHelper.pascalCase(error.code)} = "${error.code}",
</#list>
}
</#if>
<#list localErrors as error>
<#assign code = stringHelper.pascalCase(error.code)>

<@inlineEnums attributes=error.attributes caseName=code errorParent="Response" + code scope=scope/>
<@dtoInterface name=code + "DTO" attributes=error.attributes caseName=code code=true/>

<@comment error.comment!""/>
<@attributeClass name=code attributes=error.attributes caseName=code errorParent="Response" + code scope=scope code=error.code/>
</#list>

/** The errors the RPC answers with. */
export type Errors = <#list tsHelper.getErrorClassList(rpc.errors, module) as error>${error}<#sep> | </#list><#if !rpc.errors?has_content>never</#if>;

export interface ErrorDTO {
  code: string;
}

/** The error of an error answer, by its code. */
export const errorFromDTO = (dto: ErrorDTO): Errors => {
  switch (dto.code) {
<#list tsHelper.getRPCErrorFromDTOInfo(rpc.errors, module) as info>
    case ${info.dtoCodeName}:
      return ${info.fromDTOConversion};
</#list>
    default:
      throw new InvalidResponseError();
  }
};
</#assign>
${indented(body)}
}
</@output>
</#list>
<#assign files = files + [stringHelper.camelCase(module.name) + "Client"]>
<@output file="src/${module.name}/index.ts">
<#list files as file>
export * from "./${file}";
</#list>
</@output>
</#list>
