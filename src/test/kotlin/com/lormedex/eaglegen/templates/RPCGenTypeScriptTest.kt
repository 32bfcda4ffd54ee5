/*
 * Checks rpc-gen's TypeScript output against a fixture with most attribute types, validations,
 * nested enum cases and errors with attributes. One test generates and builds the package, then
 * compiles and runs its generated tests with node's test runner. It then runs clientRun, whose
 * local HTTP server prints each request and answers Ping or a canned error, to see what the
 * generated client sends and which error classes it throws. The other test generates Kotlin and
 * TypeScript from the same definitions and sends a request through the compiled JVM client to
 * kotlinRun's local server. It then feeds the captured JSON through the TypeScript fromDTO and
 * toDTO, which must give the same text back.
 */
package com.lormedex.eaglegen.templates

import java.io.File
import java.nio.file.Path
import kotlin.io.path.createTempDirectory
import kotlin.io.path.listDirectoryEntries
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals

class RPCGenTypeScriptTest {
    /**
     * The fixture covers three ways to name errors: a whole error type (LockOrder), one code of it
     * (GetOrder) and an inline code with attributes.
     */
    private val rpcs = createTempDirectory("rpcs").write(
        *authModule,
        "catalog/package.yml" to "name: catalog\npackageName: com.acme.rpc.catalog",
        "catalog/product-status-enum.yml" to "name: ProductStatus\ncases: [{name: DRAFT}, {name: ACTIVE}]",
        "catalog/product-type.yml" to """
            name: Product
            attributes:
            - {name: title, type: String, validations: {maxSize: 10}}
            - {name: status, type: ProductStatus}
            - {name: stock, type: Int32, defaultValue: 5}
        """,
        "catalog/add-product-rpc.yml" to "name: AddProduct\nrequiresAuthentication: NONE\nrequest: [{name: product, type: Product}]",
        "shop/package.yml" to "name: shop\npackageName: com.acme.rpc.shop\nimports: [../auth, ../catalog]",
        "shop/privileges.yml" to "privileges: [VIEW_ORDER]",
        "shop/order-status-enum.yml" to "name: OrderStatus\ncomment: Where the order is.\ncases: [{name: PLACED}, {name: SHIPPED}]",
        "shop/payment-enum.yml" to """
            name: Payment
            cases:
            - name: CARD
              attributes:
              - {name: last4, type: String, validations: {minSize: 4, maxSize: 8}}
              - {name: network, type: Enum, cases: [{name: VISA}, {name: MASTERCARD}]}
            - name: CASH
        """,
        "shop/order-error.yml" to """
            name: OrderError
            errors:
            - {code: ORDER_NOT_FOUND}
            - {code: ORDER_LOCKED, attributes: [{name: until, type: Timestamp}, {name: reason, type: Enum, cases: [{name: AUDIT}, {name: FRAUD}]}]}
        """,
        "shop/order-item-type.yml" to "name: OrderItem\nattributes: [{name: sku, type: String}, {name: quantity, type: Int32, validations: {minValue: 1}}, {name: product, type: catalog.Product}]",
        "shop/order-type.yml" to """
            name: Order
            comment: An order of the shop.
            attributes:
            - {name: id, type: UUID}
            - {name: status, type: OrderStatus}
            - {name: payment, type: Payment}
            - {name: placedOn, type: Date, defaultValue: "2024-01-31"}
            - {name: placedAt, type: Timestamp, defaultValue: "2024-01-31T10:00:00"}
            - {name: note, type: String, optional: true, comment: Left by the buyer.}
            - {name: title, type: String, validations: {minSize: 2, maxSize: 40, startsWith: T, endsWith: ".", contains: o}}
            - {name: code, type: String, validations: {matches: "[a-zA-Z0-9]+"}}
            - {name: count, type: Int32, defaultValue: 3, validations: {minValue: 1, maxValue: 99}}
            - {name: total, type: Int64, validations: {minValue: 0}}
            - {name: weight, type: Float, validations: {maxValue: 1000.5}}
            - {name: gift, type: Boolean, defaultValue: false}
            - {name: website, type: URL, optional: true}
            - {name: contact, type: EmailId, defaultValue: shop@example.com}
            - {name: phone, type: PhoneNumber, validations: {countries: [IN]}}
            - {name: receipt, type: Bytes, validations: {maxSize: 1024}}
            - {name: tags, type: List, elementType: String, defaultValue: EMPTY, validations: {maxSize: 5}}
            - {name: dates, type: List, elementType: Date, optional: true}
            - {name: items, type: List, elementType: OrderItem, validations: {minSize: 1}}
            - {name: history, type: List, elementType: OrderStatus}
            - {name: owner, type: auth.UserIdentity}
            - {name: priority, type: Enum, cases: [{name: LOW}, {name: HIGH, attributes: [{name: level, type: Enum, cases: [{name: URGENT}, {name: SOON}]}]}]}
        """,
        "shop/get-order-rpc.yml" to """
            name: GetOrder
            comment: Reads one order.
            requiresPrivileges: [VIEW_ORDER]
            request: [{name: orderId, type: UUID}, {name: view, type: Enum, cases: [{name: SUMMARY}, {name: FULL}]}]
            response: [{name: order, type: Order}, {name: count, type: Int32, defaultValue: 3}]
            errors: [{code: OrderError.ORDER_NOT_FOUND}, {code: OUT_OF_STOCK, attributes: [{name: available, type: Int32, validations: {minValue: 0}}]}]
        """,
        "shop/lock-order-rpc.yml" to "name: LockOrder\nrequest: [{name: orderId, type: UUID}]\nerrors: [{code: OrderError}]",
        "shop/ping-rpc.yml" to "name: Ping\nrequiresAuthentication: NONE\nresponse: [{name: ok, type: Boolean}]",
    )

    /** Answers Ping, and each other RPC with the error DTO below, printing each call. */
    private val clientRun = """
        const http = require("node:http");
        const { shop } = require("./dist");
        const { LeoUUID } = require("@local/leo");
        const errors = { GetOrder: { code: "ORDER_NOT_FOUND" }, LockOrder: { code: "ORDER_LOCKED", until: "2024-01-31T10:00:00Z", reason: { case: "AUDIT" } } };
        const server = http.createServer((request, response) => {
          let body = "";
          request.on("data", (chunk) => (body += chunk)).on("end", () => {
            const rpc = request.url.split("/").pop();
            console.log(request.method, request.url, request.headers.authorization ?? "-", body);
            response.writeHead(rpc === "Ping" ? 200 : 400).end(JSON.stringify(rpc === "Ping" ? { ok: true } : errors[rpc]));
          });
        });
        server.listen(0, async () => {
          const client = new shop.ShopClient("http://127.0.0.1:" + server.address().port + "/rpc", () => "wt1");
          const id = new LeoUUID("00000000-0000-4000-8000-000000000000");
          console.log((await client.ping(new shop.PingRPC.Request())).ok);
          const notFound = await client.getOrder(new shop.GetOrderRPC.Request(id, shop.GetOrderRPC.RequestEnums.View.View.FULL)).catch((e) => e);
          console.log(notFound instanceof shop.OrderErrorOrderNotFound.OrderNotFound);
          const locked = await client.lockOrder(new shop.LockOrderRPC.Request(id)).catch((e) => e);
          console.log(locked instanceof shop.OrderErrorOrderLocked.OrderLocked, locked.until.toDTO(), locked.reason);
          server.close();
        });
    """.trimIndent()

    @Test
    fun `rpc-gen generate typescript writes classes, errors, a client and tests that type-check, build and pass`() {
        val out = createTempDirectory("ts-out")
        // -l and -r select the repository host and path from which package.json's repository url
        // is built, as checked next.
        eagleGen("rpc-gen", "-d", "$rpcs", "generate", "-o", "$out", "typescript", "-s", "acme", "-p", "shop-rpcs", "-l", "GitHub", "-r", "acme/shop")
        val ts = out.resolve("ts-artifacts")
        assertContains(ts.text("package.json"), "\"url\": \"https://github.com/acme/shop.git\"")
        assertContains(ts.text("package.json"), "\"build\": \"tsc\"")
        val order = ts.text("src/shop/order.ts")
        // An optional attribute becomes nullable with a null default, and its comment becomes a
        // JSDoc line above it.
        assertContains(order, "    /** Left by the buyer. */\n    readonly note: string | null = null,\n")
        assertContains(order, "readonly placedOn: LeoDate = new LeoDate(\"2024-01-31\"),")
        // maxValue 99 on count turns into a check that throws an error class named after the type,
        // attribute and rule, with the limit as its argument.
        assertContains(order, "if (this.count > 99) {\n      throw new Order.InvalidOrderCountMaxValueError(99);")
        // GetOrder declares only privileges, and its doc comment reports CLIENT_TO_SERVER
        // authentication together with them.
        assertContains(ts.text("src/shop/getOrder.ts"), " * Authentication: CLIENT_TO_SERVER, privileges: VIEW_ORDER\n")

        // Builds the package with its build script, tsc; the node script further down loads the
        // result from ./dist.
        buildPackage(ts)
        // Only the *.test.ts files of the three package folders are listed; tsc pulls in the
        // sources they import.
        val tests = listOf("shop", "auth", "catalog").flatMap { ts.resolve("src/$it").listDirectoryEntries("*.test.ts") }
        // Compiled apart from the package build, with strict checks, into test-build; rootDir src
        // keeps the folder layout of src.
        command(ts, "$testFe/node_modules/.bin/tsc", "--strict", "--target", "ES2022", "--module", "commonjs", "--lib", "ES2022,DOM",
            "--types", "node", "--rootDir", "src", "--outDir", "test-build", *tests.map { "$it" }.toTypedArray())
        // node --test prints a TAP summary, and "# fail 0" means no generated test failed.
        assertContains(command(ts, "node", "--test", "test-build"), "# fail 0")
        // Ping requires no authentication, so it goes out without an Authorization header (logged
        // as -) and with {} for its empty request. The other calls carry Bearer wt1 from the token
        // function. Enum values travel as an object with a case key. The error timestamp sent as
        // 2024-01-31T10:00:00Z comes back from toDTO with milliseconds.
        assertEquals(
            """
                POST /rpc/shop/Ping - {}
                true
                POST /rpc/shop/GetOrder Bearer wt1 {"orderId":"00000000-0000-4000-8000-000000000000","view":{"case":"FULL"}}
                true
                POST /rpc/shop/LockOrder Bearer wt1 {"orderId":"00000000-0000-4000-8000-000000000000"}
                true 2024-01-31T10:00:00.000Z AUDIT
            """.trimIndent(),
            command(ts, "node", "-e", clientRun).trim(),
        )
    }

    /** Sends AddProduct through the generated JVM client to a server of its own, which prints the request's JSON. */
    private val kotlinRun = """
        import com.acme.rpc.catalog.*
        import com.sun.net.httpserver.HttpServer
        import java.net.InetSocketAddress

        fun main() {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { exchange ->
                println(exchange.requestBody.readBytes().decodeToString())
                exchange.sendResponseHeaders(200, 2)
                exchange.responseBody.use { it.write("{}".encodeToByteArray()) }
            }
            server.start()
            CatalogJvmClient("http://127.0.0.1:" + server.address.port).addProduct(AddProductRPC.Request(Product("ééééx", ProductStatus.ACTIVE)))
            server.stop(0)
        }
    """.trimIndent()

    @Test
    fun `the generated TypeScript reads what the generated Kotlin client sends, defaults and multibyte sizes included`() {
        val out = createTempDirectory("kt-ts-out")
        // Both generators write into the same folder, so kt-artifacts and ts-artifacts come from
        // one set of definitions.
        eagleGen("rpc-gen", "-d", "$rpcs", "generate", "-o", "$out", "kotlin", "-p", "shop-rpcs", "-g", "com.acme.shop")
        eagleGen("rpc-gen", "-d", "$rpcs", "generate", "-o", "$out", "typescript", "-s", "acme", "-p", "shop-rpcs")
        val kt = out.resolve("kt-artifacts")
        val run = createTempDirectory("kt-run").write("Run.kt" to kotlinRun)
        // Run.kt is compiled with the interface and the JVM client only; mocks and service are not
        // needed to send a request.
        val classes = compileKotlin(kt.resolve("interface/src/main"), kt.resolve("jvm-client"), run.resolve("Run.kt"))
        val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
        // A separate JVM runs RunKt, the class of Run.kt's top-level main, with the new classes
        // ahead of the test classpath. What it prints is the request body the local server
        // received.
        val sent = command(run, java, "-cp", "$classes${File.pathSeparator}${System.getProperty("java.class.path")}", "RunKt").trim()
        // stock was not passed, yet its default 5 is sent. The title has 5 characters and 9 UTF-8
        // bytes, both within maxSize 10, and keeps its accents.
        assertEquals("""{"product":{"title":"ééééx","status":{"case":"ACTIVE"},"stock":5}}""", sent)

        val ts = out.resolve("ts-artifacts").also { buildPackage(it) }
        // Parses the JSON passed as argv[1], rebuilds the request with fromDTO and prints toDTO's
        // output. A dropped default, a reordered field or a rejected size would change or stop the
        // printed text.
        val read = "const { catalog } = require('./dist'); console.log(JSON.stringify(catalog.AddProductRPC.Request.fromDTO(JSON.parse(process.argv[1])).toDTO()))"
        assertEquals(sent, command(ts, "node", "-e", read, sent).trim())
    }
}
