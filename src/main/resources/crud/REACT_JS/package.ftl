<#-- The npm package of the CRUD React components, built by tsc into dist; written once per CRUD with
     the same content. It uses the FE project's TS RPC package and is built after its boilerplate
     package, as the FE workspace does. -->
<#include "macros.ftl">
<@output file="package.json">
{
  "name": "${project.configuration.tsPackageName}",
  "version": "1.0.0",
<#if project.configuration.repository??>
  "repository": "${project.configuration.repository?json_string}",
</#if>
<#if publish == "GitHub">
  "publishConfig": {
    "registry": "https://npm.pkg.github.com"
  },
<#else>
  "private": true,
</#if>
  "main": "dist/index.js",
  "types": "dist/index.d.ts",
  "scripts": {
    "build": "tsc"
  },
  "dependencies": {
    "${rpcPackage}": "*",
<#if project.configuration.tsBoilerplatePackageName??>
    "@${fe}/${project.configuration.tsBoilerplatePackageName}": "*",
</#if>
    "@local/leo": "1.0.0",
    "mobx": "7.1.8",
    "mobx-state-tree": "9.0.0"
  },
  "peerDependencies": {
    "react": "19.3.1"
  },
  "devDependencies": {
    "@types/react": "19.3.4",
    "typescript": "5.9.3"
  }
}
</@output>
<#-- The libraries' own declarations are not checked (skipLibCheck): mobx-state-tree's do not compile on their own. -->
<@output file="tsconfig.json">
{
  "compilerOptions": {
    "target": "ES2022",
    "module": "commonjs",
    "lib": ["ES2022", "DOM"],
    "jsx": "react-jsx",
    "strict": true,
    "declaration": true,
    "skipLibCheck": true,
    "rootDir": "src",
    "outDir": "dist"
  },
  "include": ["src"]
}
</@output>
<@output file="src/index.ts">
<#list project.modules as m>
<#list m.crudFiles as c>
export * from "./${c.crud.name}Table";
export * from "./${c.crud.name}Forms";
</#list>
</#list>
</@output>
