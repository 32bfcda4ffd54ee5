/*
 * Checks the metadata of one comment-service conversation type and throws at the first rule it
 * breaks. The public extension validateMetadata runs four private checks in a fixed order: name
 * casing, privileges, page size and error codes. Every error carries the file location given to
 * the constructor. Because validateMetadata is a member extension, callers must first bring an
 * instance into scope, for example with with(typeValidator).
 */
package com.lormedex.eaglegen.validator.commentService

import com.lormedex.eaglegen.ast.CommentServiceProject
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.helpers.isPascalCase
import com.lormedex.eaglegen.ast.helpers.isScreamingSnakeCase
import com.lormedex.eaglegen.validator.commentService.exception.InvalidAttributeValueException
import com.lormedex.eaglegen.validator.commentService.exception.InvalidPrivilegesException

class TypeValidator(
    private val commentServiceFileLocation: FileLocation
) {
    /**
     * Each check throws on failure, so a type with a bad name never reaches the privilege,
     * page-size or error-code checks.
     */
    fun CommentServiceProject.ConversationType.validateMetadata() {
        validateNamePascalCase(this.name)
        validatePrivileges(this.requiresPrivileges, this.name)
        validateMinimumCommentsPerPage(this.commentsPerPage)
        validateConversationErrorCodes(this)
    }

    private fun validateConversationErrorCodes(conversationType: CommentServiceProject.ConversationType) {

        // A set drops repeats, so any duplicate shrinks its size: errors [NOT_FOUND, LOCKED,
        // NOT_FOUND] give 3 against 2, and this throws.
        if (conversationType.errors.size != conversationType.errors.toSet().size) {
            throw InvalidAttributeValueException(
                this.commentServiceFileLocation,
                "Found duplicate error codes for Conversation type: ${conversationType.name}"
            )
        }

        for (errorCode in conversationType.errors) {
            // The first code that fails the casing check throws; the message names the type but
            // not the code.
            if (!errorCode.isScreamingSnakeCase()) {
                throw InvalidAttributeValueException(
                    this.commentServiceFileLocation,
                    "${conversationType.name} error codes need to be of SCREAMING_SNAKE_CASE format."
                )
            }
        }
    }

    private fun validateMinimumCommentsPerPage(commentsPerPage: Int) {
        // Zero and negative values are rejected, so 1 is the smallest page size accepted.
        if (commentsPerPage < 1) {
            throw InvalidAttributeValueException(
                this.commentServiceFileLocation,
                """
                    |Invalid value ${commentsPerPage} found for attribute `conversationTypes.commentsPerPage`.
                    |Attribute `conversationTypes.commentsPerPage` should be greater than 0.
                    """
            )
        }
    }

    private fun validateNamePascalCase(name: String) {
        if (!name.isPascalCase()) {
            throw InvalidAttributeValueException(
                this.commentServiceFileLocation,
                """
                    |Invalid value ${name} found for attribute `assets.name`.
                    |Attribute `assets.name` should be in pascal case format. Ex. `name: FeeDeterminationRuleFeeRule`.
                    """
            )
        }
    }

    private fun validatePrivileges(
        privileges: CommentServiceProject.Privileges,
        typeName: String,
    ) {
        // listOfNotNull drops privileges left unset, so if only viewComment and addComment are
        // given, the list holds two and only those two are checked.
        val privilegesList = listOfNotNull(
            privileges.viewComment,
            privileges.addComment,
            privileges.editComment,
            privileges.deleteComment,
        )

        // This fires only when all four privileges are null; one set privilege is enough to pass.
        if (privilegesList.isEmpty()) {
            throw InvalidPrivilegesException(
                commentServiceFileLocation,
                """
                    |No privileges found for the comment service type with name: ${typeName}.
                    """
            )
        }

        privilegesList.forEach {
            if (!it.isScreamingSnakeCase()) {
                throw InvalidPrivilegesException(
                    commentServiceFileLocation,
                    """
                            |Invalid value ${it} found for attribute `types.requiresPrivileges`.
                            |Privileges should be in screaming snake case format. Eg. `VIEW_COMMENT`.
                            """
                )
            }
        }
    }
}
