<#-- Per e-mail template: its parameters and the names of its localized resources, in a package that
     follows the template's folder (e.g. account/reset gives <ktPackageName>.email.account). -->
<#assign packageName = ktPackageName + "." + moduleName>
<#list emailHelper.getParentPath(relativePath)?split("/")?filter(folder -> folder?has_content) as folder>
<#assign packageName = packageName + "." + stringHelper.camelCase(folder)>
</#list>
<#assign className = stringHelper.pascalCase(template.name) + "Email">
<@output file="${packageName?replace('.', '/')}/${className}.kt">
package ${packageName}

/**
 * The e-mail template ${relativePath}; its localized HTML and subject templates are resources
 * under ${moduleName}/resources/${relativePath}.
 */
class ${className}(
<#list template.parameters as parameter>
    val ${parameter}: String,
</#list>
) {
    fun parameters(): Map<String, String> = mapOf(<#list template.parameters as parameter>"${parameter}" to ${parameter}<#sep>, </#list>)

    companion object {
        const val RESOURCE_DIRECTORY = "${moduleName}/resources/${relativePath}"
<#if uiStringsConfig??>
        const val DEFAULT_LOCALE = "${uiStringsConfig.defaultLocale}"
        val HTML_TEMPLATES: Map<String, String> = mapOf(<#list uiStringsConfig.availableLocales as locale>"${locale}" to "${template.name}-${locale}.html.ftl"<#sep>, </#list>)
        val SUBJECT_TEMPLATES: Map<String, String> = mapOf(<#list uiStringsConfig.availableLocales as locale>"${locale}" to "${template.name}-${locale}.subject.ftl"<#sep>, </#list>)
<#else>
        const val HTML_TEMPLATE = "${template.name}.html.ftl"
        const val SUBJECT_TEMPLATE = "${template.name}.subject.ftl"
</#if>
    }
}
</@output>
