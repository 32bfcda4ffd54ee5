<#-- The npm package @scope/project of the TypeScript RPC artifacts; publish settings only for GitHub. -->
<@output file="package.json">
{
  "name": "@${projectScope}/${projectName}",
  "version": "1.0.0",
<#if publish == "GitHub">
  "repository": {
    "type": "git",
    "url": "https://github.com/${repository}.git"
  },
  "publishConfig": {
    "registry": "https://npm.pkg.github.com"
  },
<#else>
  "private": true,
</#if>
  "main": "src/index.ts",
  "scripts": {
    "build": "node -e \"console.log('${projectName}: TypeScript sources, nothing to bundle')\""
  }
}
</@output>
<@output file="src/index.ts">
<#list project.modules as module>
export * as ${stringHelper.camelCase(module.name)} from "./${module.name}";
</#list>
</@output>
