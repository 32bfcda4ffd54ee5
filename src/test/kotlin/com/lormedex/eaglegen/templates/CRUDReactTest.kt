/*
 * Generates the react-js frontend for the crud input and checks fragments of its package.json and
 * of the per-entity table and form components. It then generates the TypeScript RPC package from
 * the emitted RPC definitions and builds both packages with npm, with the RPC package linked into
 * the frontend.
 */
package com.lormedex.eaglegen.templates

import kotlin.io.path.createTempDirectory
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertFalse

class CRUDReactTest {
    private val input = crudInput()
    private val output = createTempDirectory("crud-out")

    @Test
    fun `generate react-js writes per CRUD a table and forms on the TS RPC client that build with tsc`() {
        eagleGen("crud", "-i", "$input", "generate", "-o", "$output", "react-js")
        val fe = output.resolve("fe-artifacts")
        assertContains(fe.text("package.json"), "\"repository\": \"acme/shop\",\n  \"private\": true,")
        assertContains(fe.text("package.json"), "\"@acme/acme-rpcs\": \"*\",\n    \"@acme/shop-boilerplate\": \"*\",")
        val table = fe.text("src/ProductTable.tsx")
        assertContains(table, "<input type=\"search\" minLength={2} value={titleSearch}")
        assertContains(table, "(filters.supplierName?.value ?? null) as inventory.ProductSupplierOption[\"value\"] | null,")
        assertContains(table, "<td><span data-chip-color=\"Blue\">{ProductStatusTitles[item.status]}</span></td>")
        assertContains(table, "<td>{lookupValue(supplierOptions, item.supplier)}</td>")
        assertContains(table, "useEffect(() => load(0), []);")
        assertContains(table, "<td colSpan={6}>")
        // Unlike ProductTable, which loads page 0 on mount, SupplierTable has no effect hook.
        assertFalse("useEffect" in fe.text("src/SupplierTable.tsx"))
        val product = fe.text("src/ProductForms.tsx")
        assertContains(product, "form.status === null ? null : form.status as inventory.CreateProductRPC.RequestEnums.Status.Status,")
        assertContains(product, "<input type=\"date\" max={today} value={form.launchedOn ?? \"\"}")
        assertContains(product, "supplier: { key: loaded.supplier, value: loaded.supplierName },")
        assertContains(product, "<output>{String(form.supplier?.value ?? \"\")}</output>")
        assertContains(product, "<div role=\"status\">{props.message}</div>")
        assertFalse("deleteProduct" in product)
        val invoice = fe.text("src/InvoiceForms.tsx")
        assertContains(invoice, "<dialog open>")
        assertFalse("UpdateForm" in invoice)

        // Passing output as the target puts ts-artifacts beside fe-artifacts.
        val rpc = generateFromRPCs(output.resolve("generated-rpcs"), output, "typescript", "-s", "acme", "-p", "acme-rpcs").resolve("ts-artifacts")
        buildPackage(rpc)
        // Built in dependency order: first the RPC package, then the frontend with it linked under
        // the name its package.json requires.
        buildPackage(fe, "@acme/acme-rpcs" to rpc)
    }
}
