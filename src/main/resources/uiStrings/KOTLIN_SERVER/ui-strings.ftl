<#-- Per UI-strings file: each key's text per locale, with its parameters. -->
<#assign configuration = project.configuration>
<#assign packageName = configuration.ktPackageName>
<#assign objectName = stringHelper.pascalCase(uiStringsFileName) + "UIStrings">
<#-- A Kotlin string literal of a text: line breaks through the helper, and every "$" but the parameters' is escaped. -->
<#function ktString text parameters>
<#local literal = uiStringsHelper.handleMultiLineString(text?replace("\\", "\\\\"))?replace("\"", "\\\"")?replace("$", "\\$")>
<#list parameters as parameter><#local literal = literal?replace(r"\${" + parameter + "}", r"${" + parameter + "}")></#list>
<#return literal>
</#function>
<@output file="${packageName?replace('.', '/')}/${objectName}.kt">
package ${packageName}

/**
 * UI strings of ${uiStringsFileName}. A locale without its own text gets the ${configuration.defaultLocale} text.
 */
object ${objectName} {
<#list uiStrings as uiString>

    /** ${uiString.key} */
    fun ${stringHelper.camelCase(uiString.key?replace(".", "_"))}(locale: String<#list uiString.substituteParameters as parameter>, ${parameter}: String</#list>): String =
        when (locale) {
<#list configuration.supportedLocales?filter(l -> l != configuration.defaultLocale) as locale>
<#assign text = (uiStringsHelper.getKeyValueForLocale(uiString, locale, "kotlin"))!"">
<#if text?has_content>
            "${locale}" -> "${ktString(text, uiString.substituteParameters)}"
</#if>
</#list>
            else -> "${ktString((uiStringsHelper.getKeyValueForLocale(uiString, configuration.defaultLocale, "kotlin"))!"", uiString.substituteParameters)}"
        }
</#list>
}
</@output>
