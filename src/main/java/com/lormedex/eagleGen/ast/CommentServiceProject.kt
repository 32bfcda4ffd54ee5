/*
 * Holds comment-service settings as plain data: a list of conversation types, each with a page
 * size, per-operation privilege names, own-comment flags and error names, plus errors common to
 * every type.
 */
package com.lormedex.eaglegen.ast

/**
 * Metadata about a comment service project.
 */
data class CommentServiceProject(
    val conversationTypes: List<ConversationType>,
    val commonErrors: List<String> = listOf()) {

    data class ConversationType(
        val name: String,
        val commentsPerPage: Int,
        val requiresPrivileges: Privileges,
        val otherActions: OtherActions = OtherActions(),
        val errors: List<String> = listOf()
    )

    data class Privileges(
        val viewComment: String?,
        val addComment: String?,
        val editComment: String?,
        val deleteComment: String?)

    /**
     * Both flags default to false, so omitting them yields false for each.
     */
    data class OtherActions(
        val canEditOwnComment: Boolean = false,
        val canDeleteOwnComment: Boolean = false
    )
}
