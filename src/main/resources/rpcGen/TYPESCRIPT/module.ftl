<#-- Per module: one file per custom type, enum, error type and RPC, and an index re-exporting them. -->
<#macro imports importInfos>
<#list importInfos as importInfo>
import { ${importInfo.entities?join(", ")} } from "${importInfo.path}";
</#list>
</#macro>
<#-- An interface of the attributes' wire (DTO) types. -->
<#macro dtoInterface name attributes caseName module>
export interface ${name} {
<#list attributes as attribute>
  ${tsHelper.getAttributeName(attribute)}${attribute.optional?then("?", "")}: ${tsHelper.getTypeNameForInterfaceForGivenAttribute(attribute, caseName, module)};
</#list>
}
</#macro>
<#-- The <caseName>Enums namespace holding the inline enums of the attributes. -->
<#macro inlineEnums attributes caseName>
<#assign enumAttributes = attributes?filter(a -> helper.isEnum(a))>
<#if enumAttributes?has_content>
export namespace ${caseName}Enums {
<#list enumAttributes as attribute>
<#assign enumName = stringHelper.pascalCase(attribute.name)>
  export namespace ${enumName} {
    export enum ${enumName} {
<#list attribute.type.cases as enumCase>
      ${enumCase.name} = "${enumCase.name}",
</#list>
    }
    export type ${enumName}DTO = <#list attribute.type.cases as enumCase>"${enumCase.name}"<#sep> | </#list>;
  }
</#list>
}

</#if>
</#macro>
<#list project.modules as module>
<#assign files = []>
<#list module.customTypes as customType>
<#assign name = tsHelper.getQualifiedName(customType.name, module.name, true)>
<#assign file = tsHelper.getQualifiedName(customType.name, module.name, false)>
<#assign files = files + [file]>
<@output file="src/${module.name}/${file}.ts">
<@imports tsHelper.getImportInfoForAllImportedTypesForCustomType(customType, module)/>

<@inlineEnums attributes=customType.attributes caseName=name/>
<@dtoInterface name=name + "DTO" attributes=customType.attributes caseName=name module=module/>

export type ${name} = ${name}DTO;
</@output>
</#list>
<#list module.enums as enum>
<#assign name = tsHelper.getQualifiedName(enum.name, module.name, true)>
<#assign file = tsHelper.getQualifiedName(enum.name, module.name, false)>
<#assign files = files + [file]>
<@output file="src/${module.name}/${file}.ts">
export namespace ${name} {
  export enum ${name} {
<#list enum.cases as enumCase>
    ${enumCase.name} = "${enumCase.name}",
</#list>
  }
  export type ${name}DTO = <#list enum.cases as enumCase>"${enumCase.name}"<#sep> | </#list>;
}
</@output>
</#list>
<#list module.errorTypes as errorType>
<#assign name = tsHelper.getQualifiedName(errorType.name, module.name, true)>
<#assign file = tsHelper.getQualifiedName(errorType.name, module.name, false) + "Error">
<#assign files = files + [file]>
<@output file="src/${module.name}/${file}.ts">
export enum ${name}Enum {
<#list errorType.errors as error>
  ${error.code} = "${error.code}",
</#list>
}
<#list errorType.errors as error>

export class ${name}${stringHelper.pascalCase(error.code)} extends Error {
  readonly code = ${name}Enum.${error.code};

  constructor() {
    super("${error.code}");
  }
}
</#list>
</@output>
</#list>
<#list module.rpcs as rpc>
<#assign name = tsHelper.getQualifiedName(rpc.name, module.name, true)>
<#assign file = tsHelper.getQualifiedName(rpc.name, module.name, false)>
<#assign files = files + [file]>
<@output file="src/${module.name}/${file}.ts">
<@imports tsHelper.getImportInfoForAllImportedTypesForRPC(rpc, module)/>

export const ${name}RPCName = "${rpc.name}";

<@inlineEnums attributes=rpc.request caseName=name + "Request"/>
<@inlineEnums attributes=rpc.response caseName=name + "Response"/>
<@dtoInterface name=name + "RequestDTO" attributes=rpc.request caseName=name + "Request" module=module/>

<@dtoInterface name=name + "ResponseDTO" attributes=rpc.response caseName=name + "Response" module=module/>
<#list helper.getNonCommonUnitErrors(rpc.errors) as error>

export class ${name}${stringHelper.pascalCase(error.code)}Error extends Error {
  readonly code = "${error.code}";

  constructor() {
    super("${error.code}");
  }
}
</#list>
</@output>
</#list>
<@output file="src/${module.name}/index.ts">
<#list files as file>
export * from "./${file}";
</#list>
</@output>
</#list>
