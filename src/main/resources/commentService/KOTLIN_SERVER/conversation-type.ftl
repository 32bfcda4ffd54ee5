<#-- Per conversation type: its page size, privileges and own-comment rules. -->
<#assign packageName = ktPackageName + ".commentService">
<#macro privilege value=""><#if value?has_content>"${value}"<#else>null</#if></#macro>
<#list project.conversationTypes as conversationType>
<@output file="${packageName?replace('.', '/')}/${conversationType.name}Conversation.kt">
package ${packageName}

/**
 * Comment rules of the conversation type ${conversationType.name}.
 */
object ${conversationType.name}Conversation {
    const val NAME = "${conversationType.name}"
    const val COMMENTS_PER_PAGE = ${conversationType.commentsPerPage?c}
    val VIEW_COMMENT_PRIVILEGE: String? = <@privilege conversationType.requiresPrivileges.viewComment/>
    val ADD_COMMENT_PRIVILEGE: String? = <@privilege conversationType.requiresPrivileges.addComment/>
    val EDIT_COMMENT_PRIVILEGE: String? = <@privilege conversationType.requiresPrivileges.editComment/>
    val DELETE_COMMENT_PRIVILEGE: String? = <@privilege conversationType.requiresPrivileges.deleteComment/>
    const val CAN_EDIT_OWN_COMMENT = ${conversationType.otherActions.canEditOwnComment?c}
    const val CAN_DELETE_OWN_COMMENT = ${conversationType.otherActions.canDeleteOwnComment?c}
    val ERROR_CODES: List<String> = listOf(<#list conversationType.errors + project.commonErrors as code>"${code}"<#sep>, </#list>)
}
</@output>
</#list>
