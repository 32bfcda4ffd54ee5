package com.lormedex.eaglegen.templates

import kotlin.io.path.createTempDirectory
import kotlin.test.Test
import kotlin.test.assertContains

class CRUDKotlinServerTest {
    private val input = crudInput()
    private val output = createTempDirectory("crud-out")

    @Test
    fun `generate kotlin-server writes each entity with its types, default and columns`() {
        eagleGen("crud", "-i", "$input", "generate", "-o", "$output", "kotlin-server")
        val product = output.text("kt-artifacts/com/acme/shop/Product.kt")
        assertContains(product, "package com.acme.shop\n")
        assertContains(product, "val id: java.util.UUID,")
        assertContains(product, "val title: String = \"Untitled\",")
        assertContains(product, "val stock: Int? = null,")
        assertContains(product, "const val stock = \"stockCount\"")
        assertContains(product, "val supplier: Long,\n    val supplierName: String,")
        val supplier = output.text("kt-artifacts/com/acme/shop/Supplier.kt")
        assertContains(supplier, "val code: Long,")
        assertContains(supplier, "const val PRIMARY_KEY = \"code\"")
        assertContains(supplier, "const val rating = \"supplierRating\"")
    }
}
