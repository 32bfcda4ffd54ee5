/*
 * Checks a comment service project's metadata and throws InvalidAttributeValueException at the
 * first broken rule, with every error pointing at the comment service file rather than a line.
 * Project-level checks run first: the types list must not be empty, type names must be unique, and
 * common error codes must be unique and in SCREAMING_SNAKE_CASE. Only then does TypeValidator,
 * which shares the same FileLocation, check each conversation type.
 */
package com.lormedex.eaglegen.validator

import com.lormedex.eaglegen.ast.CommentServiceProject
import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.ast.helpers.isScreamingSnakeCase
import com.lormedex.eaglegen.validator.commentService.TypeValidator
import com.lormedex.eaglegen.validator.commentService.exception.InvalidAttributeValueException
import java.nio.file.Path

internal class CommentServiceValidator (
        inputCommentServicePath: Path,
        private val commentServiceProject: CommentServiceProject
) {
    private val commentServiceFileLocation = FileLocation(inputCommentServicePath)
    private val typeValidator = TypeValidator(commentServiceFileLocation)

    fun validateMetadata() {
        validateEmptyTypesList(commentServiceProject)
        validateDuplicateName(commentServiceProject.conversationTypes)
        validateCommonErrors(commentServiceProject)

        commentServiceProject.conversationTypes.forEach { type ->
            with(typeValidator) { type.validateMetadata() }
        }
    }

    private fun validateCommonErrors(project: CommentServiceProject) {
        // Comparing list size to set size finds repeats; for example [A, B, A] gives 3 against 2
        // and fails before the format loop runs.
        if (project.commonErrors.size != project.commonErrors.toSet().size) {
            throw InvalidAttributeValueException(
                    commentServiceFileLocation,
                    "Found duplicate common error codes."
            )
        }

        // Stops at the first badly formatted code, and the message does not name which code
        // failed.
        for (errorCode in project.commonErrors) {
            if (!errorCode.isScreamingSnakeCase()) {
                throw InvalidAttributeValueException(
                        commentServiceFileLocation,
                        "Common error codes need to be of SCREAMING_SNAKE_CASE format."
                )
            }
        }
    }

    private fun validateEmptyTypesList(project: CommentServiceProject) {
        if (project.conversationTypes.isEmpty()) {
            throw InvalidAttributeValueException(
                    commentServiceFileLocation,
                    """
                    |Empty list found for attribute `types`.
                    |Attribute `types` should contain at least one type.
                    """
            )
        }
    }

    private fun validateDuplicateName(conversationTypes: List<CommentServiceProject.ConversationType>) {
        // This uses the same size comparison on names, and only when it fails is the costlier
        // grouping done to collect each repeated name; for example, types a, b, a, b, c report "a,
        // b".
        if (conversationTypes.distinctBy { it.name }.size != conversationTypes.size) {
            val repeatedTypeNames = conversationTypes
                    .groupBy { type -> type.name }
                    .filter { nameKeyValue -> nameKeyValue.value.size > 1 }
                    .keys

            throw InvalidAttributeValueException(
                    commentServiceFileLocation,
                    """
                    |Duplicate values (i.e. ${repeatedTypeNames.joinToString(", ")}) found for attribute `types.name`.
                    |Duplicate name should not be specified for attribute `types.name`. 
                    """
            )
        }
    }

}
