/*
 * Checks that CommentServiceValidator rejects a bad commentsPerPage. The validate helper writes a
 * single comment-service.yml in which only commentsPerPage varies, parses it with
 * CommentServiceParser and runs validateMetadata on the result.
 */
package com.lormedex.eaglegen.validator

import com.lormedex.eaglegen.parser.CommentServiceParser
import com.lormedex.eaglegen.validator.commentService.exception.InvalidAttributeValueException
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertFailsWith

class CommentServiceValidatorTest {
    private fun validate(commentsPerPage: Int) {
        val file = writeTree(
            """
            == comment-service.yml
            conversationTypes:
              - name: OrderNote
                commentsPerPage: $commentsPerPage
                requiresPrivileges: {viewComment: VIEW_NOTE, addComment: ADD_NOTE}
                errors: [NOTE_LOCKED]
            commonErrors: [COMMENT_NOT_FOUND]
            """
        ).resolve("comment-service.yml")
        CommentServiceValidator(file, CommentServiceParser(file).execute()).validateMetadata()
    }

    @Test
    fun `zero comments per page is rejected`() {
        val e = assertFailsWith<InvalidAttributeValueException> { validate(commentsPerPage = 0) }
        // The message names the attribute by its dotted path through conversationTypes.
        assertContains(e.message, "Invalid value 0 found for attribute `conversationTypes.commentsPerPage`")
    }
}
