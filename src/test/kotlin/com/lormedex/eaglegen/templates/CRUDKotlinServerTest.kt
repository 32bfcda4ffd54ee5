/*
 * Generates the kotlin-server output for the crud input and checks fragments of its Database,
 * ProductCRUD, InvoiceCRUD and SupplierCRUD sources and of one generated test. It then compiles
 * that output with the Kotlin RPC artifacts generated from its emitted RPC definitions. The
 * compiled classes are loaded, the inventory server is started with the auth mock, and HTTP calls
 * create and read a supplier in a PostgreSQL table that the test drops and recreates. A local
 * PostgreSQL database must be reachable. The finally block stops the server and drops the table
 * even when an assertion fails.
 */
package com.lormedex.eaglegen.templates

import com.sun.net.httpserver.HttpServer
import java.net.URI
import java.net.URLClassLoader
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.sql.DriverManager
import kotlin.io.path.createTempDirectory
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class CRUDKotlinServerTest {
    private val input = crudInput()
    private val output = createTempDirectory("crud-out")

    @Test
    fun `generate kotlin-server writes a server and its tests that compile with the Kotlin of the crud RPCs, and whose create trims and refuses a duplicate`() {
        // The command writes the server under kt-artifacts and RPC definitions under
        // generated-rpcs, and the compile step below reads both.
        eagleGen("crud", "-i", "$input", "generate", "-o", "$output", "kotlin-server")
        val main = output.resolve("kt-artifacts/src/main/kotlin/com/acme/shop")
        assertContains(main.text("Database.kt"), "setURL(\"jdbc:postgresql://127.0.0.1:5432/test\")\n            user = \"postgres\"\n            password = \"secret\"")
        val product = main.text("inventory/ProductCRUD.kt")
        assertContains(product, "stock = record.get(Column.stock),\n        status = Product.Status.valueOf(record.getNonNullValue(Column.status)),")
        assertContains(product, "if (request.launchedOn.isAfter(java.time.LocalDate.now())) throw IllegalArgumentException(")
        assertContains(product, "val id = java.util.UUID.randomUUID()\n        val updatedAt = java.time.Instant.now()\n        val supplierName = supplierName(request.supplier)\n")
        // A create request without a status stores ACTIVE, so this path never writes null to the
        // column.
        assertContains(product, ".set(Column.status, request.status?.name ?: \"ACTIVE\")")
        assertContains(product, "request.title?.let { Column.title.cast(String::class.java).containsIgnoreCase(it) },")
        // Pages are zero-based: page 0 has offset 0, and page 1 skips exactly one full page.
        assertContains(product, ".limit(ITEMS_PER_PAGE).offset(request.page * ITEMS_PER_PAGE)")
        assertFalse("fun delete" in product)
        assertContains(main.text("billing/InvoiceCRUD.kt"), ".set(Column.currency, \"EUR\")")
        assertFalse("privileges" in main.text("inventory/SupplierCRUD.kt"))
        val productTest = output.text("kt-artifacts/src/test/kotlin/com/acme/shop/inventory/ProductCRUDTest.kt")
        assertContains(productTest, "private val supplier = lookupKeys.getValue(\"Supplier.code\") as Long")
        // Pulls the title literal out of the generated test's request; the !! fails the test if no
        // such line exists.
        val title = Regex("\n        title = \"(.*)\",\n").find(productTest)!!.groupValues[1]
        assertTrue(Regex("[A-Z].*").matches(title) && title.length <= 80, "a valid title: $title")

        val kt = generateFromRPCs(output.resolve("generated-rpcs"), createTempDirectory("rpc-out"), "kotlin", "-p", "shop-rpcs", "-g", "com.acme.shop").resolve("kt-artifacts")
        val classes = compileKotlin(kt.resolve("interface/src/main"), kt.resolve("jvm-client"), kt.resolve("mocks"), output.resolve("kt-artifacts/src"))

        val database = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "postgres", "")
        database.createStatement().execute("""DROP TABLE IF EXISTS "Supplier"; CREATE TABLE "Supplier" (code bigint PRIMARY KEY, title text NOT NULL, "supplierRating" float8, "isDeleted" boolean NOT NULL)""")
        // The parent loader is the test's own, so classes the generated code needs resolve from
        // the test classpath.
        val loader = URLClassLoader(arrayOf(classes.toUri().toURL()), javaClass.classLoader)
        val auth = loader.loadClass("com.acme.rpc.auth.AuthMock").getConstructor().newInstance()
        // The top-level serveInventory compiles to a static method of InventoryHttpServerKt, hence
        // the null receiver. Port 0 lets the system pick a free port, which is read back from
        // server.address.
        val server = loader.loadClass("com.acme.shop.inventory.InventoryHttpServerKt").methods.single { it.name == "serveInventory" }.invoke(null, 0, auth) as HttpServer
        fun call(rpc: String, body: String) = HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(URI("http://localhost:${server.address.port}/inventory/$rpc")).header("Authorization", "Bearer test").POST(HttpRequest.BodyPublishers.ofString(body)).build(),
            HttpResponse.BodyHandlers.ofString(),
        ).let { it.statusCode() to it.body() }
        try {
            assertEquals(200 to """{"code":1}""", call("CreateSupplier", """{"code": 1, "title": "  Bob Smith. "}"""))
            assertEquals(200 to """{"supplier":{"code":1,"title":"Bob Smith.","rating":null}}""", call("GetSupplier", """{"code": 1}"""))
            // Code 2 is new, but its title trims to the stored one, so the uniqueness check sees
            // the trimmed value and the create answers 400.
            assertEquals(400 to """{"code":"title: must be unique"}""", call("CreateSupplier", """{"code": 2, "title": "Bob Smith. "}"""))
        } finally {
            server.stop(0)
            database.use { it.createStatement().execute("""DROP TABLE "Supplier"""") }
        }
    }
}
