package com.lormedex.eaglegen.templates

import kotlin.io.path.createTempDirectory
import kotlin.io.path.exists
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertFalse

class ServiceTemplatesTest {
    private val input = createTempDirectory("services").write(
        "comment-service.yml" to """
            conversationTypes:
            - name: Ticket
              commentsPerPage: 20
              requiresPrivileges: {viewComment: VIEW_TICKET_COMMENT, addComment: ADD_TICKET_COMMENT, editComment: EDIT_OWN_COMMENT}
              otherActions: {canEditOwnComment: true}
              errors: [TICKET_CLOSED]
            - name: Order
              commentsPerPage: 5
              requiresPrivileges: {viewComment: VIEW_ORDER_COMMENT, editComment: EDIT_OWN_COMMENT, deleteComment: DELETE_ORDER_COMMENT}
              errors: [TICKET_CLOSED]
            commonErrors: [RATE_LIMITED]
        """,
        "file-service.yml" to """
            configuration:
              buckets: [public-files, private]
              fileTypes:
              - {name: PNG, fileSize: {minSize: 1, maxSize: 1048576}}
              - {name: PDF, fileSize: {minSize: 10, maxSize: 5000000}}
            assets:
            - name: Avatar
              bucket: public-files
              allowedFileTypes: [{name: PNG, fileSize: {minSize: 1, maxSize: 2048}}]
              upload: {expirationTimeoutInSeconds: 60, requiresPrivilege: UPLOAD_AVATAR}
              download: {requiresPrivilege: VIEW_FILES}
            - name: Invoice
              bucket: private
              allowedFileTypes: [{name: PDF}, {name: PNG}]
              download: {expirationTimeoutInSeconds: 300, requiresPrivilege: VIEW_FILES}
        """,
    )
    private val output = createTempDirectory("services-out")
    private val commentService = arrayOf("comment-service", "-i", "${input.resolve("comment-service.yml")}", "generate", "-o", "$output", "--kt-package-name", "com.acme.rpc")
    private val fileService = arrayOf("file-service", "-i", "${input.resolve("file-service.yml")}", "generate", "-o", "$output", "--kt-package-name", "com.acme.rpc")

    @Test
    fun `comment-service generate writes the RPCs each conversation type has privileges for, valid beside the auth module`() {
        eagleGen(*commentService, "kotlin-server")
        val rpcs = output.resolve("generated-rpcs/comment-service")
        assertContains(rpcs.text("package.yml"), "packageName: com.acme.rpc.commentService")
        assertContains(rpcs.text("get-ticket-comments-rpc.yml"), "comment: Returns one page of at most 20 comments.")
        assertContains(rpcs.text("add-ticket-comment-rpc.yml"), "requiresPrivileges:\n- ADD_TICKET_COMMENT")
        assertContains(rpcs.text("delete-order-comment-rpc.yml"), "- code: CommentError.TICKET_CLOSED\n- code: CommentError.RATE_LIMITED")
        assertFalse(rpcs.resolve("delete-ticket-comment-rpc.yml").exists())
        assertFalse(rpcs.resolve("add-order-comment-rpc.yml").exists())
        assertContains(rpcs.text("comment-error.yml"), "errors:\n- code: TICKET_CLOSED\n- code: RATE_LIMITED\n")
        assertContains(rpcs.text("privileges.yml"), "- EDIT_OWN_COMMENT\n- VIEW_ORDER_COMMENT\n- DELETE_ORDER_COMMENT\n")

        assertContains(validateRPCs(output.resolve("generated-rpcs")), "Passed all RPC checks successfully!")
    }

    @Test
    fun `comment-service generate kotlin-server writes each conversation type's rules`() {
        eagleGen(*commentService, "kotlin-server")
        val ticket = output.text("kt-artifacts/com/acme/rpc/commentService/TicketConversation.kt")
        assertContains(ticket, "const val COMMENTS_PER_PAGE = 20")
        assertContains(ticket, "val DELETE_COMMENT_PRIVILEGE: String? = null")
        assertContains(ticket, "const val CAN_EDIT_OWN_COMMENT = true")
        val order = output.text("kt-artifacts/com/acme/rpc/commentService/OrderConversation.kt")
        assertContains(order, "val DELETE_COMMENT_PRIVILEGE: String? = \"DELETE_ORDER_COMMENT\"")
        assertContains(order, "listOf(\"TICKET_CLOSED\", \"RATE_LIMITED\")")
    }

    @Test
    fun `comment-service generate react writes an npm package depending on the RPC and file-service packages`() {
        eagleGen(*commentService, "react", "--ts-rpc-package-name", "@acme/shop-rpcs", "--react-package-name", "@acme/comments", "--ts-file-service-package-name", "@acme/files")
        val fe = output.resolve("comment-service")
        assertContains(fe.text("package.json"), "\"name\": \"@acme/comments\"")
        assertContains(fe.text("package.json"), "\"@acme/shop-rpcs\": \"*\",\n    \"@acme/files\": \"*\"")
        assertContains(fe.text("src/ticket.ts"), "viewComment: \"VIEW_TICKET_COMMENT\",")
        assertContains(fe.text("src/order.ts"), "commentsPerPage: 5,")
    }

    @Test
    fun `file-service generate writes upload and download RPCs with their privileges, valid beside the auth module`() {
        eagleGen(*fileService, "kotlin-server")
        val rpcs = output.resolve("generated-rpcs/file-service")
        assertContains(rpcs.text("package.yml"), "packageName: com.acme.rpc.fileService")
        assertContains(rpcs.text("file-type-enum.yml"), "- name: PNG\n- name: PDF")
        assertContains(rpcs.text("upload-avatar-rpc.yml"), "comment: The upload URL expires after 60 seconds.")
        assertContains(rpcs.text("upload-avatar-rpc.yml"), "requiresPrivileges:\n- UPLOAD_AVATAR")
        assertContains(rpcs.text("download-invoice-rpc.yml"), "requiresPrivileges:\n- VIEW_FILES")
        assertFalse(rpcs.resolve("upload-invoice-rpc.yml").exists())
        assertContains(rpcs.text("privileges.yml"), "privileges:\n- UPLOAD_AVATAR\n- VIEW_FILES\n")

        assertContains(validateRPCs(output.resolve("generated-rpcs")), "Passed all RPC checks successfully!")
    }

    @Test
    fun `file-service generate kotlin-server writes buckets, file types with sizes and assets`() {
        eagleGen(*fileService, "kotlin-server")
        val kt = output.text("kt-artifacts/com/acme/rpc/fileService/FileServiceMetadata.kt")
        assertContains(kt, "PUBLIC_FILES(\"public-files\"),")
        assertContains(kt, "PDF(10L, 5000000L),")
        assertContains(kt, "AllowedFileType(FileType.PNG, 1L, 2048L),")
        assertContains(kt, "AllowedFileType(FileType.PNG, 1L, 1048576L),")
        assertContains(kt, "uploadExpirationTimeoutInSeconds = 60L,")
        assertContains(kt, "downloadExpirationTimeoutInSeconds = 300L,")
    }

    @Test
    fun `file-service generate ts writes an npm package depending on the RPC package with the assets' types and sizes`() {
        eagleGen(*fileService, "ts", "--ts-rpc-package-name", "@acme/shop-rpcs", "--ts-package-name", "@acme/files")
        val fe = output.resolve("file-service")
        assertContains(fe.text("package.json"), "\"name\": \"@acme/files\"")
        assertContains(fe.text("package.json"), "\"@acme/shop-rpcs\": \"*\"")
        assertContains(fe.text("src/index.ts"), "{ name: \"PNG\", minSize: 1, maxSize: 2048 },")
        assertContains(fe.text("src/index.ts"), "{ name: \"PDF\", minSize: 10, maxSize: 5000000 },")
    }
}
