/*
 * Checks that CRUDValidator rejects bad CRUD metadata. The validate helper writes one project
 * through writeTree, parses it with CRUDParser and validates the result. Two hooks each break one
 * rule: the module folder name, and an extra entry appended to the detail section's field list.
 */
package com.lormedex.eaglegen.validator

import com.lormedex.eaglegen.parser.CRUDParser
import com.lormedex.eaglegen.validator.crud.exceptions.InvalidMetadataSyntaxException
import com.lormedex.eaglegen.validator.crud.exceptions.file.FieldNotFoundException
import com.lormedex.eaglegen.validator.exceptions.FileException
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertFailsWith
import kotlin.test.assertIs

class CRUDValidatorTest {
    /**
     * extraFormField is spliced in right after {name: status} inside a flow list, so a non-empty
     * value must start with a comma.
     */
    private fun validate(module: String = "crm-module", extraFormField: String = "") {
        val dir = writeTree(
            """
            == configuration.yml
            ktPackageName: com.example.crm
            database: {host: localhost, port: 5432, name: crm, user: postgres, password: secret}
            == $module/customer-crud.yml
            name: Customer
            fields:
              - {name: id, type: UUID, autogenerate: true}
              - {name: fullName, type: String}
              - {name: status, type: Enum, options: [{name: ACTIVE}]}
            database:
              table: Customer
              fields:
                - {name: id, column: id, isPrimaryKey: true}
                - {name: fullName, column: fullName}
                - {name: status, column: status}
            webUI:
              textMap:
                - {name: id, title: ID}
                - {name: fullName, title: Name}
                - {name: status, title: Status}
                - {name: ACTIVE, title: Active}
              detail:
                title: Customer
                sections: [{title: Main, fields: [{name: id}, {name: fullName}, {name: status}$extraFormField]}]
              table: {title: Customers, itemsPerPage: 10, columns: [{name: fullName}]}
            """
        )
        // Parsing runs before validation, so a failure could also come from CRUDParser; the tests
        // check only the exception type and message.
        CRUDValidator(dir, CRUDParser(dir).execute()).validate()
    }

    @Test
    fun `module folder not in kebab case is rejected`() {
        // CrmModule is not kebab-case, unlike the default crm-module.
        val e = assertFailsWith<InvalidMetadataSyntaxException> { validate(module = "CrmModule") }
        assertContains(e.message, "Invalid module name CrmModule")
    }

    @Test
    fun `form field that is no CRUD field is reported as not found`() {
        // The unknown field comes out as a FileException wrapping FieldNotFoundException, and the
        // outer message carries the name in brackets.
        val e = assertFailsWith<FileException> { validate(extraFormField = ", {name: ghost}") }
        assertIs<FieldNotFoundException>(e.cause)
        assertContains(e.message, "[ghost]")
    }
}
