package com.lormedex.eaglegen.templates

import kotlin.io.path.createTempDirectory
import kotlin.test.Test
import kotlin.test.assertContains

class CRUDReactTest {
    private val input = crudInput()
    private val output = createTempDirectory("crud-out")

    @Test
    fun `generate react-js writes an npm package with a model and web UI description per CRUD`() {
        eagleGen("crud", "-i", "$input", "generate", "-o", "$output", "react-js")
        val fe = output.resolve("fe-artifacts")
        assertContains(fe.text("package.json"), "\"name\": \"@acme/shop-models\"")
        assertContains(fe.text("package.json"), "\"build\": ")
        assertContains(fe.text("src/index.ts"), "export * from \"./product\";\nexport * from \"./supplier\";")
        val product = fe.text("src/product.ts")
        assertContains(product, "export const ProductStatus = types.enumeration(\"ProductStatus\", [\"ACTIVE\", \"RETIRED\"]);")
        assertContains(product, "stock : types.maybeNull(types.number),")
        assertContains(product, "supplier : types.maybeNull(ProductLookupType),")
        assertContains(product, "{ name: \"status\", title: \"Status\", isVisible: true, cellType: \"Chip\" },")
        assertContains(product, "{ name: \"title\", title: \"Product title\", readOnly: false },")
        assertContains(fe.text("src/supplier.ts"), "itemsPerPage: 10,")
    }
}
