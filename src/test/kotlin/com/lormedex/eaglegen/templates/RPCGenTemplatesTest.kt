/*
 * Writes a small set of RPC definitions (the auth module plus catalog and shop packages), runs
 * rpc-gen's kotlin target on them and checks the result by its text and by compiling it. The
 * definitions exercise comments, validations, defaults, enums with attributes, privileges and
 * errors taken from another package. Each assertion reads a fragment that one of them produces.
 * One test compiles all five artifacts together; the other passes every skip flag and checks that
 * only the interface is left. Both call generate, which fixes the output folder, project name and
 * group and takes any extra flags.
 */
package com.lormedex.eaglegen.templates

import kotlin.io.path.createTempDirectory
import kotlin.io.path.exists
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class RPCGenTemplatesTest {
    /**
     * catalog and shop import each other, and Product and Order reference types across them, so
     * generation has to resolve references in both directions.
     */
    private val rpcs = createTempDirectory("rpcs").write(
        *authModule,
        "catalog/package.yml" to "name: catalog\npackageName: com.acme.rpc.catalog\nimports: [../shop]",
        "catalog/product-type.yml" to """
            name: Product
            comment: A product on sale.
            attributes:
            - {name: id, type: UUID, comment: Its identifier.}
            - {name: name, type: String, validations: {minSize: 2, maxSize: 40, startsWith: P}}
            - {name: price, type: Float, validations: {minValue: 0.5, maxValue: 999.5}, defaultValue: 1.5}
            - {name: page, type: URL, defaultValue: "https://example.com/p"}
            - {name: photo, type: Bytes, validations: {maxSize: 1024}, optional: true}
            - {name: addedAt, type: Timestamp, defaultValue: "2025-01-01T10:00:00"}
            - {name: madeIn, type: shop.Address}
        """,
        "catalog/catalog-error.yml" to "name: CatalogError\nerrors: [{code: PRODUCT_GONE, attributes: [{name: since, type: Date}]}]",
        "catalog/get-product-rpc.yml" to """
            name: GetProduct
            requiresAuthentication: SERVER_TO_SERVER
            request: [{name: id, type: UUID}]
            response: [{name: product, type: Product}]
            errors: [{code: PRODUCT_NOT_FOUND, attributes: [{name: id, type: UUID}]}]
        """,
        "shop/package.yml" to "name: shop\npackageName: com.acme.rpc.shop\nimports: [../auth, ../catalog]",
        "shop/privileges.yml" to "privileges: [VIEW_ORDER, PLACE_ORDER]",
        "shop/address-type.yml" to """
            name: Address
            attributes:
            - {name: line, type: String, validations: {maxSize: 80}, comment: "Street; no */ in KDoc."}
            - {name: phone, type: PhoneNumber, validations: {countries: [IN, US]}}
            - {name: email, type: EmailId, defaultValue: team@acme.com}
            - {name: initial, type: String, validations: {maxSize: 1}, optional: true}
        """,
        "shop/payment-enum.yml" to "name: Payment\ncases: [{name: CARD, attributes: [{name: last4, type: String}]}, {name: CASH}]",
        "shop/order-error.yml" to "name: OrderError\nerrors: [{code: ORDER_NOT_FOUND, attributes: [{name: orderId, type: Int64}]}]",
        "shop/order-type.yml" to """
            name: Order
            attributes:
            - {name: quantity, type: Int32, validations: {minValue: 1, maxValue: 10}, defaultValue: 1}
            - {name: total, type: Int64, validations: {minValue: 0}}
            - {name: gift, type: Boolean, defaultValue: false}
            - {name: placedOn, type: Date, defaultValue: "2024-01-31"}
            - {name: items, type: List, elementType: catalog.Product, validations: {minSize: 1, maxSize: 3}}
            - {name: tags, type: List, elementType: String, defaultValue: EMPTY}
            - {name: priority, type: Enum, cases: [{name: LOW}, {name: HIGH}]}
            - {name: payment, type: Payment}
            - {name: shipTo, type: Address}
        """,
        "shop/place-order-rpc.yml" to """
            name: PlaceOrder
            requiresPrivileges: [PLACE_ORDER]
            request: [{name: order, type: Order}, {name: contact, type: EmailId}]
            response: [{name: orderId, type: Int64}, {name: placedBy, type: auth.UserIdentity}]
            errors: [{code: OrderError}, {code: OUT_OF_STOCK, attributes: [{name: available, type: Int32, validations: {minValue: 0}}]}, {code: catalog.CatalogError.PRODUCT_GONE}]
        """,
    )
    private val output = createTempDirectory("rpc-out")
    private val kt = output.resolve("kt-artifacts")

    /**
     * Extra flags go after the kotlin target's fixed options, which is where the skip test adds
     * its --skip flags.
     */
    private fun generate(vararg flags: String) =
        eagleGen("rpc-gen", "-d", "$rpcs", "generate", "-o", "$output", "kotlin", "-p", "shop-rpcs", "-g", "com.acme.shop", *flags)

    @Test
    fun `rpc-gen generate kotlin writes the five artifacts, which compile with their tests`() {
        generate()
        val main = kt.resolve("interface/src/main/kotlin/com/acme/rpc")
        val product = main.text("catalog/Product.kt")
        assertContains(product, "/**\n * A product on sale.\n * @property id Its identifier.\n */\n@Serializable\nclass Product(")
        assertContains(product, "val addedAt: @Serializable(with = com.lormedex.leo.kotlinxserializationjson.InstantSerializer::class) java.time.Instant = ")
        // minValue 0.5 and maxValue 999.5 become a single range check whose message repeats the
        // range.
        assertContains(product, "if (price !in 0.5..999.5) throw com.acme.rpc.InvalidFloatTypeException(\"price: must be in 0.5..999.5\")")
        val address = main.text("shop/Address.kt")
        assertContains(address, " * @property line Street; no  in KDoc.")
        // PhoneNumber with countries builds a LeoPhoneNumber limited to IN and US and turns any
        // failure into the leo exception.
        assertContains(address, "if (runCatching { com.lormedex.leo.types.LeoPhoneNumber(phone.value, listOf(\"IN\", \"US\")) }.isFailure) throw com.lormedex.leo.types.LeoInvalidLeoPhoneNumberException(")
        assertContains(main.text("shop/Payment.kt"), "@kotlinx.serialization.json.JsonClassDiscriminator(\"case\")\nsealed class Payment {")
        assertContains(main.text("shop/Order.kt"), "object Serializer : com.lormedex.leo.kotlinxserializationjson.LeoEnumSerializer<Priority>(Priority::class)")
        // Only minValue is set on total, so just a lower-bound check is written, with a Long
        // literal because the type is Int64.
        assertContains(main.text("shop/Order.kt"), "if (total < 0L) throw com.acme.rpc.InvalidInt64TypeException(\"total: must be at least 0\")")
        // PlaceOrder lists an error from catalog's CatalogError, and decoding maps its code to
        // that package's exception class.
        assertContains(main.text("shop/PlaceOrderRPC.kt"), "\"PRODUCT_GONE\" -> Json.decodeFromJsonElement<com.acme.rpc.catalog.commonErrors.CatalogErrorError.ProductGoneException>(attributes)")
        // PlaceOrder requires a privilege, and its service method takes the caller's UserIdentity.
        assertContains(main.text("shop/ShopService.kt"), "fun placeOrder(request: PlaceOrderRPC.Request, userIdentity: com.acme.rpc.auth.UserIdentity): PlaceOrderRPC.Response")
        val catalogClient = kt.text("jvm-client/src/main/kotlin/com/acme/rpc/catalog/CatalogJvmClient.kt")
        assertContains(catalogClient, "OkHttpAPIClient(APIClientConfiguration(baseUrl + \"/catalog/\" + GetProductRPC.NAME))")
        // GetProduct requires SERVER_TO_SERVER, and the JVM client sends a bearer token from
        // slt().
        assertContains(catalogClient, "getProductClient.call(request, \"Bearer \" + slt(), GetProductRPC::exceptionOf)")
        // The Android client sends the web token instead. No Android client is written for
        // catalog, whose only RPC is SERVER_TO_SERVER.
        assertContains(kt.text("android-client/src/main/kotlin/com/acme/rpc/shop/ShopAndroidClient.kt"), "placeOrderClient.call(request, \"Bearer \" + webToken().wt, PlaceOrderRPC::exceptionOf)")
        assertFalse(kt.resolve("android-client/src/main/kotlin/com/acme/rpc/catalog").exists())
        // The auth mock grants shop's privileges in their declared order.
        assertContains(kt.text("mocks/src/main/kotlin/com/acme/rpc/auth/AuthMock.kt"), "privileges = listOf(\"VIEW_ORDER\", \"PLACE_ORDER\"),")
        assertContains(kt.text("interface/src/test/kotlin/com/acme/rpc/shop/ShopTest.kt"), "assertThrows<com.acme.rpc.InvalidStringTypeException>(\"initial\")")
        assertContains(kt.text("build.gradle.kts"), "kotlin(\"plugin.serialization\") version \"2.2.20\" apply false")
        assertContains(kt.text("build.gradle.kts"), "\"implementation\"(\"com.lormedex:eagle-gen:1.0.0\")")
        assertEquals(".gradle/\nbuild/\n", kt.text(".gitignore"))
        // All five artifacts go through one compiler run, so references between them must resolve.
        compileKotlin(*listOf("interface", "jvm-client", "mocks", "service", "android-client").map { kt.resolve(it) }.toTypedArray())
    }

    @Test
    fun `rpc-gen generate kotlin with every --skip flag writes the interface only`() {
        generate("--skip-jvm-client", "--skip-mocks", "--skip-service-boilerplate", "--skip-android-client")
        // With every skip flag, settings.gradle.kts includes only the interface project, and the
        // four skipped folders are not written.
        assertEquals("rootProject.name = \"shop-rpcs\"\n\ninclude(\"interface\")\n", kt.text("settings.gradle.kts"))
        assertFalse(listOf("jvm-client", "mocks", "service", "android-client").any { kt.resolve(it).exists() })
    }
}
