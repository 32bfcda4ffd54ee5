<#-- The translations npm package: per locale a JSON of the nested keys of each UI-strings file. -->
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
  "private": true,
  "main": "index.js",
  "scripts": {
    "build": "node -e \"require('./index.js')\""
  }
}
</@output>
<@output file="index.js">
module.exports = {
<#list locales as locale>
  "${locale?js_string}": {
<#list project.uiStringFiles as file>
<#assign fileName = uiStringsHelper.getFileNameWithoutExtension(file.filePath)>
    "${fileName?js_string}": require("./locales/${locale}/${fileName}.json"),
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
