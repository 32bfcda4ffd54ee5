<#-- The npm package @scope/project of the TypeScript RPC artifacts, built by tsc into dist; publish settings only for GitHub. -->
<#include "macros.ftl">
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
  "main": "dist/index.js",
  "types": "dist/index.d.ts",
  "scripts": {
    "build": "tsc"
  },
  "dependencies": {
    "${leoPackage}": "1.0.0"
  },
  "devDependencies": {
    "typescript": "5.9.3"
  }
}
</@output>
<#-- The build leaves out the generated tests (*.test.ts), which need node's types. -->
<@output file="tsconfig.json">
{
  "compilerOptions": {
    "target": "ES2022",
    "module": "commonjs",
    "lib": ["ES2022", "DOM"],
    "strict": true,
    "declaration": true,
    "rootDir": "src",
    "outDir": "dist"
  },
  "include": ["src"],
  "exclude": ["src/**/*.test.ts"]
}
</@output>
<@output file="src/index.ts">
<#list project.modules as module>
export * as ${stringHelper.camelCase(module.name)} from "./${module.name}";
</#list>
</@output>
