<#-- The translations npm package: per locale a JSON of the nested keys of each UI-strings file, and a
     TypeScript entry that tsc builds with them into dist. -->
<#assign locales = []>
<#list project.configuration.availableLocales as locale>
<#if !locales?seq_contains(locale)><#assign locales = locales + [locale]></#if>
</#list>
<#macro keys nestedKeys locale depth>
{
<#list uiStringsHelper.getNestedKeysWithLocale(nestedKeys, locale) as node>
${""?left_pad(depth * 2)}"${node.subkey?json_string}": <#if node.uiString??>"${uiStringsHelper.getKeyValueForLocale(node.uiString, locale, "react")?json_string}"<#else><@keys nestedKeys=node.nestedKeys locale=locale depth=depth + 1/></#if><#sep>,</#sep>
</#list>
${""?left_pad(depth * 2 - 2)}}<#t>
</#macro>
<@output file="package.json">
{
  "name": "${fePackageName}",
  "version": "1.0.0",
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
  }
}
</@output>
<@output file="tsconfig.json">
{
  "compilerOptions": {
    "target": "es2020",
    "module": "commonjs",
    "esModuleInterop": true,
    "resolveJsonModule": true,
    "declaration": true,
    "strict": true,
    "outDir": "dist"
  },
  "files": ["index.ts"]
}
</@output>
<@output file="index.ts">
<#list locales as locale>
<#list project.uiStringFiles as file>
<#assign fileName = uiStringsHelper.getFileNameWithoutExtension(file.filePath)>
import ${stringHelper.camelCase(locale + "-" + fileName)} from "./locales/${locale}/${fileName}.json";
</#list>
</#list>

export default {
<#list locales as locale>
  "${locale?js_string}": {
<#list project.uiStringFiles as file>
<#assign fileName = uiStringsHelper.getFileNameWithoutExtension(file.filePath)>
    "${fileName?js_string}": ${stringHelper.camelCase(locale + "-" + fileName)},
</#list>
  },
</#list>
};
</@output>
<#list locales as locale>
<@output file="locales/${locale}/${uiStringsFileName}.json">
<@keys nestedKeys=uiStringsHelper.getNestedKeys() locale=locale depth=1/>

</@output>
</#list>
