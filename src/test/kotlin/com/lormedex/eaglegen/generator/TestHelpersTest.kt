/*
 * Checks the valid values that TestHelpers generates for string fields. It builds a minimal CRUD
 * with four string fields whose validations combine size bounds, a prefix, a suffix, an infix and
 * a pattern, then checks each generated value against them.
 */
package com.lormedex.eaglegen.generator

import com.lormedex.eaglegen.ast.crud.CRUD
import com.lormedex.eaglegen.generator.helpers.TestHelpers
import kotlin.test.Test
import kotlin.test.assertTrue

class TestHelpersTest {
    private fun field(name: String, validations: CRUD.Type.String.Validations) =
        CRUD.Field(name, CRUD.Type.String(validations = validations))

    @Test
    fun `valid string values respect size bounds, prefix and suffix`() {
        val fields = listOf(
            // The random part is capped at 50 characters, so the rest is filled up to minSize.
            field("long", CRUD.Type.String.Validations(minSize = 60, maxSize = 100, startsWith = "ab", endsWith = "z")),
            field("short", CRUD.Type.String.Validations(minSize = 5, maxSize = 8, startsWith = "pre", contains = "-", endsWith = "x")),
            // The filling up to minSize leaves room for the suffix.
            field("fixed", CRUD.Type.String.Validations(minSize = 10, maxSize = 10, startsWith = "A", endsWith = "z")),
            // The pattern's text is cut to what maxSize leaves.
            field("pattern", CRUD.Type.String.Validations(maxSize = 8, startsWith = "A", endsWith = "z", matches = Regex("[0-9]{12}"))),
        )
        // The database and web UI parts are given the smallest values the constructor takes.
        val crud = CRUD(
            name = "Book",
            fields = fields,
            database = CRUD.DB(table = "book", fields = listOf()),
            webUI = CRUD.WebUI(
                textMap = listOf(),
                detail = CRUD.WebUI.Form(title = "Book", sections = listOf()),
                table = CRUD.WebUI.Table(title = "Books", columns = listOf(), itemsPerPage = 10),
            ),
        )
        val helpers = TestHelpers(crud)

        for (field in fields) {
            val v = (field.type as CRUD.Type.String).validations
            // The generated values have a random part, so 20 draws per field make a bad case more
            // likely to show than a single draw would.
            repeat(20) {
                // The helper returns a string literal, so its surrounding quotes are removed
                // first.
                val value = helpers.getValidValueForType(field).removeSurrounding("\"")
                // For the fixed field this means exactly 10 characters; for short, between 5 and
                // 8.
                assertTrue(value.length in v.minSize..v.maxSize, "${field.name}: $value")
                // Every field here sets startsWith and endsWith, so the !! never throws.
                assertTrue(value.startsWith(v.startsWith!!) && value.endsWith(v.endsWith!!), value)
                // Only the short field sets contains, so only its values are checked for "-".
                v.contains?.let { assertTrue(it in value, value) }
            }
        }
    }
}
