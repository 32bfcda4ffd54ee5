<#-- The npm package of the CRUD front-end models; written once per CRUD with the same content. -->
<@output file="package.json">
{
  "name": "${(project.configuration.tsPackageName)!"fe-artifacts"}",
  "version": "1.0.0",
  "private": true,
  "main": "src/index.ts",
  "scripts": {
    "build": "node -e \"console.log('fe-artifacts: TypeScript sources, nothing to bundle')\""
  },
  "dependencies": {
    "mobx": "^6.3.0",
    "mobx-state-tree": "^7.0.2"
  }
}
</@output>
<@output file="src/index.ts">
<#list project.modules as m>
<#list m.crudFiles as c>
export * from "./${stringHelper.kebabCase(c.crud.name)}";
</#list>
</#list>
</@output>
