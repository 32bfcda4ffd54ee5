<#-- The server of the comment-service RPCs: per conversation type its page, add, edit and delete, each checking its privilege, on a comment storage the server's code supplies. -->
<#assign packageName = ktPackageName + ".commentService">
<#assign types = project.conversationTypes>
<#assign view = types?filter(t -> t.requiresPrivileges.viewComment??)?has_content>
<#assign add = types?filter(t -> t.requiresPrivileges.addComment??)?has_content>
<#assign edit = types?filter(t -> t.requiresPrivileges.editComment??)?has_content>
<#assign delete = types?filter(t -> t.requiresPrivileges.deleteComment??)?has_content>
<#-- Edit returns the edited comment; delete reads the comment only to know its author. -->
<#assign read = edit || types?filter(t -> t.requiresPrivileges.deleteComment?? && t.otherActions.canDeleteOwnComment)?has_content>
<#assign throws><#if commentServiceHelper.getAllErrorCodes()?has_content>    @Throws(CommentErrorError::class)
</#if></#assign>
<@output file="${packageName?replace('.', '/')}/CommentServiceServer.kt">
package ${packageName}

import ${ktPackageName}.auth.UserIdentity
<#if throws?has_content>
import ${packageName}.commonErrors.CommentErrorError
</#if>
<#if add>
import java.time.Instant
</#if>
import java.util.UUID

/**
 * The storage of the comments, supplied by the server's code: it keeps each comment under its
 * conversation type. A member reports an error of the conversation type, or a common error, by
 * throwing its exception, which the RPC passes on.
 */
interface CommentStorage {
<#if view>

    /** At most [count] comments of conversation [conversationId] of [conversationType], from the [offset]th on. */
${throws}    fun comments(conversationType: String, conversationId: UUID, offset: Int, count: Int): List<Comment>
</#if>
<#if add>

    /** Keeps [comment], with its attachment ids, in conversation [conversationId] of [conversationType]. */
${throws}    fun add(conversationType: String, conversationId: UUID, comment: Comment)
</#if>
<#if read>

    /** The comment [commentId] of [conversationType], or null if there is none. */
${throws}    fun comment(conversationType: String, commentId: UUID): Comment?
</#if>
<#if edit>

    /** Keeps [comment] in place of the comment of [conversationType] with its id. */
${throws}    fun update(conversationType: String, comment: Comment)
</#if>
<#if delete>

    /** Deletes the comment [commentId] of [conversationType]. */
${throws}    fun delete(conversationType: String, commentId: UUID)
</#if>
}

/**
 * Serves the comment-service RPCs of each conversation type on the comments in [storage]. Each RPC
 * requires the privilege its conversation type names for it; where the type allows, the author of a
 * comment edits or deletes it without that privilege.
 */
class CommentServiceServer(private val storage: CommentStorage) : CommentServiceService {
<#list types as conversationType>
<#assign name = conversationType.name>
<#assign required = conversationType.requiresPrivileges>
<#assign own = conversationType.otherActions>
<#if required.viewComment??>

    /** One page of at most ${conversationType.commentsPerPage?c} comments of type ${name}. */
    override fun ${stringHelper.camelCase("Get" + name + "Comments")}(request: Get${name}CommentsRPC.Request, userIdentity: UserIdentity): Get${name}CommentsRPC.Response {
        requirePrivilege("${required.viewComment}", userIdentity)
        val comments = storage.comments("${name}", request.conversationId, request.pageIndex * ${conversationType.commentsPerPage?c}, ${conversationType.commentsPerPage?c})
        return Get${name}CommentsRPC.Response(comments)
    }
</#if>
<#if required.addComment??>

    /** Adds a comment of type ${name} by the caller, with its attachments. */
    override fun ${stringHelper.camelCase("Add" + name + "Comment")}(request: Add${name}CommentRPC.Request, userIdentity: UserIdentity): Add${name}CommentRPC.Response {
        requirePrivilege("${required.addComment}", userIdentity)
        val comment = Comment(
            id = UUID.randomUUID(),
            authorId = userIdentity.id.toString(),
            text = request.text,
            createdAt = Instant.now(),
            attachmentIds = request.attachmentIds,
        )
        storage.add("${name}", request.conversationId, comment)
        return Add${name}CommentRPC.Response(comment)
    }
</#if>
<#if required.editComment??>

    /** Edits the text of a comment of type ${name}<#if own.canEditOwnComment>; its author needs no privilege</#if>. */
    override fun ${stringHelper.camelCase("Edit" + name + "Comment")}(request: Edit${name}CommentRPC.Request, userIdentity: UserIdentity): Edit${name}CommentRPC.Response {
<#if own.canEditOwnComment>
        val comment = comment("${name}", request.commentId)
        if (comment.authorId != userIdentity.id.toString()) requirePrivilege("${required.editComment}", userIdentity)
<#else>
        requirePrivilege("${required.editComment}", userIdentity)
        val comment = comment("${name}", request.commentId)
</#if>
        val edited = comment.copy(text = request.text)
        storage.update("${name}", edited)
        return Edit${name}CommentRPC.Response(edited)
    }
</#if>
<#if required.deleteComment??>

    /** Deletes a comment of type ${name}<#if own.canDeleteOwnComment>; its author needs no privilege</#if>. */
    override fun ${stringHelper.camelCase("Delete" + name + "Comment")}(request: Delete${name}CommentRPC.Request, userIdentity: UserIdentity): Delete${name}CommentRPC.Response {
<#if own.canDeleteOwnComment>
        if (comment("${name}", request.commentId).authorId != userIdentity.id.toString()) requirePrivilege("${required.deleteComment}", userIdentity)
<#else>
        requirePrivilege("${required.deleteComment}", userIdentity)
</#if>
        storage.delete("${name}", request.commentId)
        return Delete${name}CommentRPC.Response()
    }
</#if>
</#list>

    private fun requirePrivilege(privilege: String, userIdentity: UserIdentity) {
        if (privilege !in userIdentity.privileges) throw SecurityException("Privilege $privilege is required")
    }
<#if read>

    private fun comment(conversationType: String, commentId: UUID): Comment =
        storage.comment(conversationType, commentId) ?: throw NoSuchElementException("No $conversationType comment $commentId")
</#if>
}
</@output>
