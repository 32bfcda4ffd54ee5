@file:JvmName("CommentServiceParserKt")

package com.lormedex.eaglegen.parser

/**
 * The only file name CommentServiceParser accepts, compared exactly and case-sensitively.
 */
const val COMMENT_SERVICE_METADATA_FILE_NAME = "comment-service.yml"
