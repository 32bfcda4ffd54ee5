<#-- The comment-service npm package and per conversation type its TypeScript description. -->
<@output file="package.json">
{
  "name": "${reactPackageName}",
  "version": "1.0.0",
  "private": true,
  "main": "src/index.ts",
  "scripts": {
    "build": "node -e \"console.log('comment-service: TypeScript sources, nothing to bundle')\""
  },
  "dependencies": {
    "${tsRPCPackageName}": "*",
    "${tsFileServicePackageName}": "*"
  }
}
</@output>
<#macro privilege value=""><#if value?has_content>"${value}"<#else>null</#if></#macro>
<#list project.conversationTypes as conversationType>
<@output file="src/${stringHelper.kebabCase(conversationType.name)}.ts">
export const ${stringHelper.camelCase(conversationType.name)}Conversation = {
  name: "${conversationType.name}",
  commentsPerPage: ${conversationType.commentsPerPage?c},
  privileges: {
    viewComment: <@privilege conversationType.requiresPrivileges.viewComment/>,
    addComment: <@privilege conversationType.requiresPrivileges.addComment/>,
    editComment: <@privilege conversationType.requiresPrivileges.editComment/>,
    deleteComment: <@privilege conversationType.requiresPrivileges.deleteComment/>,
  },
  canEditOwnComment: ${conversationType.otherActions.canEditOwnComment?c},
  canDeleteOwnComment: ${conversationType.otherActions.canDeleteOwnComment?c},
  errorCodes: [<#list conversationType.errors + project.commonErrors as code>"${code}"<#sep>, </#list>],
};
</@output>
</#list>
<@output file="src/index.ts">
<#list project.conversationTypes as conversationType>
export * from "./${stringHelper.kebabCase(conversationType.name)}";
</#list>
</@output>
