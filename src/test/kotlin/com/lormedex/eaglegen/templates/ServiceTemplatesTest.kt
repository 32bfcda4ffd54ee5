/*
 * Drives the comment-service and file-service generators from two YAML inputs, writing into one
 * output folder. For each service, one test checks the emitted RPC definitions and validates them.
 * Another compiles the kotlin-server output with the Kotlin RPC interface generated from those
 * definitions and a Run.kt, then compares what its main prints. The TypeScript tests build the
 * generated packages against the RPC package from rpcPackage, and the file-service one also runs a
 * node script against a local server. runServer and rpcPackage read generated-rpcs, so they must
 * follow a generate command in the same test.
 */
package com.lormedex.eaglegen.templates

import java.io.File
import java.nio.file.Path
import kotlin.io.path.createTempDirectory
import kotlin.io.path.exists
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class ServiceTemplatesTest {
    /**
     * Ticket has no deleteComment privilege and Order no addComment. Invoice has no upload, and
     * Report has no download and no allowedFileTypes. Avatar narrows PNG to 2048 bytes. The tests
     * below rely on each of these.
     */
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
            - name: Report
              bucket: private
              upload: {requiresPrivilege: UPLOAD_AVATAR}
        """,
    )
    private val output = createTempDirectory("services-out")
    /**
     * The service commands share their input and output arguments; each test appends the target
     * (kotlin-server, react or ts) and its options.
     */
    private val commentService = arrayOf("comment-service", "-i", "${input.resolve("comment-service.yml")}", "generate", "-o", "$output", "--kt-package-name", "com.acme.rpc")
    private val fileService = arrayOf("file-service", "-i", "${input.resolve("file-service.yml")}", "generate", "-o", "$output", "--kt-package-name", "com.acme.rpc")

    @Test
    fun `comment-service generate writes the RPCs each conversation type has privileges for, valid beside the auth module`() {
        // kotlin-server also leaves the RPC definitions in generated-rpcs, which this test reads
        // next.
        eagleGen(*commentService, "kotlin-server")
        val rpcs = output.resolve("generated-rpcs/comment-service")
        assertContains(rpcs.text("package.yml"), "packageName: com.acme.rpc.commentService")
        // Ticket's commentsPerPage of 20 appears in its page RPC's comment.
        assertContains(rpcs.text("get-ticket-comments-rpc.yml"), "comment: Returns one page of at most 20 comments.")
        assertContains(rpcs.text("add-ticket-comment-rpc.yml"), "requiresPrivileges:\n- ADD_TICKET_COMMENT")
        // A conversation type's own errors come first, then commonErrors, both as codes of one
        // CommentError type.
        assertContains(rpcs.text("delete-order-comment-rpc.yml"), "- code: CommentError.TICKET_CLOSED\n- code: CommentError.RATE_LIMITED")
        assertFalse(rpcs.resolve("delete-ticket-comment-rpc.yml").exists())
        assertFalse(rpcs.resolve("add-order-comment-rpc.yml").exists())
        // TICKET_CLOSED, declared by both conversation types, appears once here, directly followed
        // by the common RATE_LIMITED.
        assertContains(rpcs.text("comment-error.yml"), "errors:\n- code: TICKET_CLOSED\n- code: RATE_LIMITED\n")
        // EDIT_OWN_COMMENT, declared by both types, appears once here, ahead of Order's other two
        // privileges.
        assertContains(rpcs.text("privileges.yml"), "- EDIT_OWN_COMMENT\n- VIEW_ORDER_COMMENT\n- DELETE_ORDER_COMMENT\n")

        assertContains(validateRPCs(output.resolve("generated-rpcs")), "Passed all RPC checks successfully!")
    }

    /**
     * Compiles the kotlin-server output with the Kotlin RPC interface of the generated RPCs (as
     * bootstrap generates it) and [run] as Run.kt, and returns what its main prints.
     */
    private fun runServer(run: String): String {
        // The RPC interface classes come from the emitted definitions in a fresh folder, with the
        // same options as the rpc-gen Kotlin tests.
        val rpcOut = generateFromRPCs(output.resolve("generated-rpcs"), createTempDirectory("services-rpc"), "kotlin", "-p", "shop-rpcs", "-g", "com.acme.shop")
        val dir = createTempDirectory("services-run").write("Run.kt" to run)
        // The whole kt-artifacts output is compiled with them, so the server code must compile
        // against the service interface that Run.kt assigns it to.
        val classes = compileKotlin(rpcOut.resolve("kt-artifacts/interface/src/main"), output.resolve("kt-artifacts"), dir.resolve("Run.kt"))
        val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
        // Runs RunKt in its own JVM with the new classes ahead of the test classpath; trim drops
        // the trailing newline.
        return command(dir, java, "-cp", "$classes${File.pathSeparator}${System.getProperty("java.class.path")}", "RunKt").trim()
    }

    /** Runs the comment server through its service interface on a storage in a list. */
    private val commentServerRun = """
        import com.acme.rpc.auth.UserIdentity
        import com.acme.rpc.commentService.*
        import java.util.UUID

        fun main() {
            val kept = mutableListOf<Comment>()
            val server: CommentServiceService = CommentServiceServer(object : CommentStorage {
                override fun comments(conversationType: String, conversationId: UUID, offset: Int, count: Int) = kept.drop(offset).take(count)
                override fun add(conversationType: String, conversationId: UUID, comment: Comment) { kept += comment }
                override fun comment(conversationType: String, commentId: UUID) = kept.find { it.id == commentId }
                override fun update(conversationType: String, comment: Comment) { kept[kept.indexOfFirst { it.id == comment.id }] = comment }
                override fun delete(conversationType: String, commentId: UUID) { kept.removeIf { it.id == commentId } }
            })
            val author = UserIdentity(UUID.randomUUID(), listOf("VIEW_TICKET_COMMENT", "ADD_TICKET_COMMENT"))
            val conversation = UUID.randomUUID()
            val first = server.addTicketComment(AddTicketCommentRPC.Request(conversation, "first", listOf(UUID(0, 1))), author).comment
            server.addTicketComment(AddTicketCommentRPC.Request(conversation, "second", listOf()), author)
            server.editTicketComment(EditTicketCommentRPC.Request(first.id, "edited"), author)
            println(server.getTicketComments(GetTicketCommentsRPC.Request(conversation, 0), author).comments.map { it.text to it.attachmentIds })
            println(runCatching { server.deleteOrderComment(DeleteOrderCommentRPC.Request(first.id), author) }.exceptionOrNull())
        }
    """.trimIndent()

    @Test
    fun `comment-service generate kotlin-server serves the comment RPCs through their service, checking privileges and own comments`() {
        eagleGen(*commentService, "kotlin-server")
        val kt = output.text("kt-artifacts/com/acme/rpc/commentService/CommentServiceServer.kt")
        // Page offsets are pageIndex * 20 with a count of 20, so pageIndex 1 starts at the
        // twenty-first comment.
        assertContains(kt, "storage.comments(\"Ticket\", request.conversationId, request.pageIndex * 20, 20)")
        // The author holds only the view and add ticket privileges, yet the edit of their own
        // comment succeeds with Ticket's canEditOwnComment set. The edit keeps the attachment
        // list, and the list storage returns both comments in insertion order. Deleting an order
        // comment without DELETE_ORDER_COMMENT ends in a SecurityException.
        assertEquals(
            """
                [(edited, [00000000-0000-0000-0000-000000000001]), (second, [])]
                java.lang.SecurityException: Privilege DELETE_ORDER_COMMENT is required
            """.trimIndent(),
            runServer(commentServerRun),
        )
    }

    /** The TypeScript RPC package of the services' RPCs, generated as bootstrap does, and built. */
    private fun rpcPackage(): Path =
        generateFromRPCs(output.resolve("generated-rpcs"), output, "typescript", "-s", "acme", "-p", "shop-rpcs").resolve("ts-artifacts").also { buildPackage(it) }

    @Test
    fun `comment-service generate react writes per conversation type a component that builds against the RPC and file-service packages`() {
        // The file-service ts package is generated first, and the comment components are then
        // given its package name as a dependency.
        eagleGen(*fileService, "ts", "--ts-rpc-package-name", "@acme/shop-rpcs", "--ts-package-name", "@acme/files")
        eagleGen(*commentService, "react", "--ts-rpc-package-name", "@acme/shop-rpcs", "--react-package-name", "@acme/comments", "--ts-file-service-package-name", "@acme/files")
        val fe = output.resolve("comment-service")
        assertContains(fe.text("package.json"), "\"name\": \"@acme/comments\"")
        assertContains(fe.text("package.json"), "\"@acme/shop-rpcs\": \"*\",\n    \"@acme/files\": \"*\"")
        val ticket = fe.text("src/TicketComments.tsx")
        assertContains(ticket, "props.privileges.includes(\"EDIT_OWN_COMMENT\") || comment.authorId === props.userId;")
        assertContains(ticket, "action().catch((e: unknown) => setError(String(e)));")
        assertContains(ticket, "props.upload(props.fileClient, file)")
        val order = fe.text("src/OrderComments.tsx")
        assertContains(order, "props.privileges.includes(\"DELETE_ORDER_COMMENT\");")
        // The control is disabled whenever fewer than 5 comments are loaded, 5 being Order's
        // commentsPerPage.
        assertContains(order, "disabled={comments.length < 5}")
        // Order has no addComment privilege, and its component has no form.
        assertFalse("<form" in order)

        // Built in dependency order: the RPC package, then the file-service package linked to it,
        // then the comment components linked to both.
        val rpc = rpcPackage()
        buildPackage(output.resolve("file-service"), "@acme/shop-rpcs" to rpc)
        buildPackage(fe, "@acme/shop-rpcs" to rpc, "@acme/files" to output.resolve("file-service"))
    }

    @Test
    fun `file-service generate writes upload and download RPCs with their privileges, valid beside the auth module`() {
        eagleGen(*fileService, "kotlin-server")
        val rpcs = output.resolve("generated-rpcs/file-service")
        assertContains(rpcs.text("package.yml"), "packageName: com.acme.rpc.fileService")
        assertContains(rpcs.text("file-type-enum.yml"), "- name: PNG\n- name: PDF")
        // Avatar's upload expirationTimeoutInSeconds of 60 ends up in the RPC comment.
        assertContains(rpcs.text("upload-avatar-rpc.yml"), "comment: The upload URL expires after 60 seconds.")
        assertContains(rpcs.text("upload-avatar-rpc.yml"), "requiresPrivileges:\n- UPLOAD_AVATAR")
        assertContains(rpcs.text("download-invoice-rpc.yml"), "requiresPrivileges:\n- VIEW_FILES")
        // Invoice has only a download section, so no upload RPC is written for it.
        assertFalse(rpcs.resolve("upload-invoice-rpc.yml").exists())
        // UPLOAD_AVATAR and VIEW_FILES are each used by two assets, and they open the list in the
        // order they are first used.
        assertContains(rpcs.text("privileges.yml"), "privileges:\n- UPLOAD_AVATAR\n- VIEW_FILES\n")

        assertContains(validateRPCs(output.resolve("generated-rpcs")), "Passed all RPC checks successfully!")
    }

    /** Runs the server's checks through its service interface on a storage that answers with the bucket, the operation and the expiry. */
    private val fileServerRun = """
        import com.acme.rpc.auth.UserIdentity
        import com.acme.rpc.fileService.*
        import java.net.URL
        import java.util.UUID

        fun main() {
            val server: FileServiceService = FileServiceServer(object : BucketStorage {
                override fun uploadUrl(bucket: String, fileId: UUID, expiresInSeconds: Long?) = URL("https://${'$'}bucket/put?expires=${'$'}expiresInSeconds")
                override fun downloadUrl(bucket: String, fileId: UUID, expiresInSeconds: Long?) = URL("https://${'$'}bucket/get?expires=${'$'}expiresInSeconds")
            })
            val user = { privileges: List<String> -> UserIdentity(UUID.randomUUID(), privileges) }
            val upload = { type: FileType, size: Long, privileges: List<String> -> runCatching { server.uploadAvatar(UploadAvatarRPC.Request(type, size), user(privileges)).uploadUrl }.fold({ it }, { it }) }
            println(upload(FileType.PNG, 2048, listOf("UPLOAD_AVATAR")))
            println(upload(FileType.PDF, 20, listOf("UPLOAD_AVATAR")))
            println(upload(FileType.PNG, 2049, listOf("UPLOAD_AVATAR")))
            println(upload(FileType.PNG, 1, listOf("VIEW_FILES")))
            println(server.uploadReport(UploadReportRPC.Request(FileType.PNG, 1048576), user(listOf("UPLOAD_AVATAR"))).uploadUrl)
            println(server.downloadInvoice(DownloadInvoiceRPC.Request(UUID.randomUUID()), user(listOf("VIEW_FILES"))).downloadUrl)
        }
    """.trimIndent()

    @Test
    fun `file-service generate kotlin-server serves each asset's RPCs for its bucket through their service, checking privilege, file type and size`() {
        eagleGen(*fileService, "kotlin-server")
        val kt = output.text("kt-artifacts/com/acme/rpc/fileService/FileServiceServer.kt")
        // Avatar's own PNG range replaces the configured one, and any other file type is refused.
        assertContains(kt, "FileType.PNG -> 1L..2048L\n            else -> throw IllegalArgumentException(")
        // A PDF entry without sizes of its own takes the configured 10..5000000.
        assertContains(kt, "FileType.PDF -> 10L..5000000L\n        }")
        // Report sets no expiration, so the storage receives null.
        assertContains(kt, "storage.uploadUrl(\"private\", fileId, null)")
        // In order: a valid PNG gets a public-files URL expiring in 60 seconds; PDF is not allowed
        // for Avatar; 2049 bytes is one over Avatar's 2048. A caller without UPLOAD_AVATAR is
        // refused even though the file is valid. Report takes a PNG at the configured maximum of
        // 1048576 with no expiry, and the Invoice download expires in 300 seconds.
        assertEquals(
            """
                https://public-files/put?expires=60
                java.lang.IllegalArgumentException: File type PDF is not allowed
                java.lang.IllegalArgumentException: File size 2049 is not within 1..2048 bytes
                java.lang.SecurityException: Privilege UPLOAD_AVATAR is required
                https://private/put?expires=null
                https://private/get?expires=300
            """.trimIndent(),
            runServer(fileServerRun),
        )
    }

    /** Answers UploadAvatar and DownloadAvatar with URLs of this server, which takes the PUT and answers the GET. */
    private val clientRun = """
        const http = require("node:http");
        const { fileService } = require("@acme/shop-rpcs");
        const { LeoUUID } = require("@local/leo");
        const { uploadAvatar, downloadAvatar } = require("./dist");
        const id = "00000000-0000-4000-8000-000000000000";
        const server = http.createServer((request, response) => {
          let body = "";
          request.on("data", (chunk) => (body += chunk)).on("end", () => {
            console.log(request.method, request.url, body || "-");
            const base = "http://127.0.0.1:" + server.address().port;
            const answers = { "/rpc/file-service/UploadAvatar": { fileId: id, uploadUrl: base + "/put" }, "/rpc/file-service/DownloadAvatar": { downloadUrl: base + "/get" } };
            response.writeHead(200).end(request.url === "/get" ? "png!" : JSON.stringify(answers[request.url] ?? {}));
          });
        });
        server.listen(0, async () => {
          const client = new fileService.FileServiceClient("http://127.0.0.1:" + server.address().port + "/rpc", () => "wt1");
          console.log((await uploadAvatar(client, new File(["png!"], "me.png"))).toDTO());
          console.log(await uploadAvatar(client, new File(["%PDF"], "me.pdf")).catch((e) => e.message));
          console.log(await uploadAvatar(client, new File([new Uint8Array(2049)], "big.png")).catch((e) => e.message));
          console.log(await (await downloadAvatar(client, new LeoUUID(id))).text());
          server.close();
        });
    """.trimIndent()

    @Test
    fun `file-service generate ts writes per asset an upload and a download through its RPCs that check the file first`() {
        eagleGen(*fileService, "ts", "--ts-rpc-package-name", "@acme/shop-rpcs", "--ts-package-name", "@acme/files")
        val fe = output.resolve("file-service")
        assertContains(fe.text("package.json"), "\"name\": \"@acme/files\"")
        assertContains(fe.text("package.json"), "\"@acme/shop-rpcs\": \"*\"")
        // index.ts keeps each file type's configured size range as a [min, max] pair.
        assertContains(fe.text("src/index.ts"), "PNG: [1, 1048576],\n    PDF: [10, 5000000],\n")

        buildPackage(fe, "@acme/shop-rpcs" to rpcPackage())
        // Upload posts the file type and its 4-byte size, then PUTs the bytes to the returned URL
        // and yields the fileId. The PDF and the 2049-byte file are refused with no request
        // logged, so the check runs before any RPC. Download posts the fileId, then GETs the
        // returned URL and returns its body.
        assertEquals(
            """
                POST /rpc/file-service/UploadAvatar {"fileType":{"case":"PNG"},"fileSize":4}
                PUT /put png!
                00000000-0000-4000-8000-000000000000
                File type PDF is not allowed
                File size 2049 is not within 1..2048 bytes
                POST /rpc/file-service/DownloadAvatar {"fileId":"00000000-0000-4000-8000-000000000000"}
                GET /get -
                png!
            """.trimIndent(),
            command(fe, "node", "-e", clientRun).trim(),
        )
    }
}
