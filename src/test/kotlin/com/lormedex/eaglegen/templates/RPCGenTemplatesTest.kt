package com.lormedex.eaglegen.templates

import kotlin.io.path.createDirectories
import kotlin.io.path.createTempDirectory
import kotlin.io.path.exists
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertFalse

class RPCGenTemplatesTest {
    private val rpcs = createTempDirectory("rpcs").write(
        *authModule,
        "shop/package.yml" to "name: shop\npackageName: com.acme.rpc.shop\nimports: [../auth]",
        "shop/order-status-enum.yml" to "name: OrderStatus\ncases: [{name: PLACED}, {name: SHIPPED}]",
        "shop/order-error.yml" to "name: OrderError\nerrors: [{code: ORDER_NOT_FOUND}]",
        "shop/privileges.yml" to "privileges: [VIEW_ORDER]",
        "shop/order-type.yml" to """
            name: Order
            attributes:
            - {name: status, type: OrderStatus}
            - {name: placedOn, type: Date, defaultValue: "2024-01-31"}
            - {name: note, type: String, optional: true}
            - {name: priority, type: Enum, cases: [{name: LOW}, {name: HIGH}]}
            - {name: tags, type: List, elementType: String}
        """,
        "shop/get-order-rpc.yml" to """
            name: GetOrder
            requiresPrivileges: [VIEW_ORDER]
            request: [{name: orderId, type: UUID}]
            response:
            - {name: order, type: Order}
            - {name: owner, type: auth.UserIdentity}
            - {name: count, type: Int32, defaultValue: 3}
            errors: [{code: OrderError.ORDER_NOT_FOUND}, {code: OUT_OF_STOCK, attributes: [{name: available, type: Int32}]}]
        """,
        "shop/ping-rpc.yml" to "name: Ping\nrequiresAuthentication: NONE\nresponse: [{name: ok, type: Boolean}]",
    )
    private val output = createTempDirectory("rpc-out").apply { createDirectories() }

    @Test
    fun `rpc-gen generate kotlin writes the interface, the parts whose flags are on and the Gradle pair`() {
        eagleGen("rpc-gen", "-d", "$rpcs", "generate", "-o", "$output", "kotlin", "-p", "shop-rpcs", "-g", "com.acme", "--skip-android-client")
        val kt = output.resolve("kt-artifacts")
        assertContains(kt.text("settings.gradle.kts"), "rootProject.name = \"shop-rpcs\"")
        assertContains(kt.text("build.gradle.kts"), "group = \"com.acme\"")
        assertFalse("android-client" in kt.text("settings.gradle.kts"))
        assertFalse(kt.resolve("android-client").exists())
        val shop = kt.resolve("interface/src/main/kotlin/com/acme/rpc/shop")
        val order = shop.text("Order.kt")
        assertContains(order, "val placedOn: java.time.LocalDate = java.time.LocalDate.parse(\"2024-01-31\"),")
        assertContains(order, "val note: kotlin.String? = null,")
        assertContains(order, "val priority: Priority,")
        assertContains(order, "enum class Priority {\n        LOW,\n        HIGH,\n    }")
        assertContains(shop.text("OrderStatus.kt"), "enum class OrderStatus {\n    PLACED,\n    SHIPPED,\n}")
        val getOrder = shop.text("GetOrderRPC.kt")
        assertContains(getOrder, "val owner: com.acme.rpc.auth.UserIdentity,")
        assertContains(getOrder, "val count: kotlin.Int = 3,")
        assertContains(getOrder, "class OutOfStockException(\n        val available: kotlin.Int,\n    ) : RuntimeException(\"OUT_OF_STOCK\")")
        assertContains(shop.text("commonErrors/OrderErrorError.kt"), "class OrderNotFoundException(\n    ) : OrderErrorError(\"ORDER_NOT_FOUND\")")
        assertContains(shop.text("ShopService.kt"), "@Throws(com.acme.rpc.shop.commonErrors.OrderErrorError.OrderNotFoundException::class, GetOrderRPC.OutOfStockException::class)")
        assertContains(kt.text("jvm-client/src/main/kotlin/com/acme/rpc/shop/ShopJvmClient.kt"), "override fun getOrder(request: GetOrderRPC.Request): GetOrderRPC.Response =")
        assertContains(kt.text("service/src/main/kotlin/com/acme/rpc/shop/ShopServiceImpl.kt"), "TODO(\"Ping is not implemented yet\")")
        val mock = kt.text("mocks/src/main/kotlin/com/acme/rpc/shop/ShopMock.kt")
        assertContains(mock, "order = com.acme.rpc.shop.Order(status = com.acme.rpc.shop.OrderStatus.")
        assertContains(mock, "priority = com.acme.rpc.shop.Order.Priority.")
        assertContains(mock, "owner = com.acme.rpc.auth.UserIdentity(id = java.util.UUID.randomUUID(),")
    }

    @Test
    fun `rpc-gen generate typescript writes the scoped npm package with types, enums, errors and each RPC`() {
        eagleGen("rpc-gen", "-d", "$rpcs", "generate", "-o", "$output", "typescript", "-s", "acme", "-p", "shop-rpcs", "-l", "GitHub", "-r", "acme/shop")
        val ts = output.resolve("ts-artifacts")
        assertContains(ts.text("package.json"), "\"name\": \"@acme/shop-rpcs\"")
        assertContains(ts.text("package.json"), "\"url\": \"https://github.com/acme/shop.git\"")
        assertContains(ts.text("src/index.ts"), "export * as auth from \"./auth\";\nexport * as shop from \"./shop\";")
        val order = ts.text("src/shop/order.ts")
        assertContains(order, "import { OrderStatus } from \"./orderStatus\";")
        assertContains(order, "status: OrderStatus.OrderStatusDTO;")
        assertContains(order, "note?: string;")
        assertContains(order, "priority: OrderEnums.Priority.PriorityDTO;")
        assertContains(order, "export type PriorityDTO = \"LOW\" | \"HIGH\";")
        assertContains(ts.text("src/shop/orderStatus.ts"), "export type OrderStatusDTO = \"PLACED\" | \"SHIPPED\";")
        assertContains(ts.text("src/shop/orderErrorError.ts"), "export class OrderErrorOrderNotFound extends Error {")
        val getOrder = ts.text("src/shop/getOrder.ts")
        assertContains(getOrder, "import { UserIdentity, UserIdentityDTO } from \"../auth/userIdentity\";")
        assertContains(getOrder, "import { OrderErrorOrderNotFound, OrderErrorEnum } from \"./orderErrorError\";")
        assertContains(getOrder, "export interface GetOrderResponseDTO {\n  order: OrderDTO;\n  owner: UserIdentityDTO;\n  count: number;\n}")
        assertContains(getOrder, "export class GetOrderOutOfStockError extends Error {")
        assertContains(ts.text("src/auth/validateWt.ts"), "wt?: WebTokenDTO;")
    }
}
