/*
 * Gathers error codes: each conversation type's errors in order, then the common errors, with
 * duplicates kept.
 */
package com.lormedex.eaglegen.generator.helpers.commentService

import com.lormedex.eaglegen.ast.CommentServiceProject

class CommentServiceHelper(private val commentServiceProject: CommentServiceProject) {
    fun getAllErrorCodes(): List<String> =
        commentServiceProject.conversationTypes
            .flatMap { it.errors } + commentServiceProject.commonErrors
}
