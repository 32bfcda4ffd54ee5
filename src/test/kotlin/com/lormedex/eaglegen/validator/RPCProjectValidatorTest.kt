/*
 * Checks RPCProjectValidator against one two-module project, PROJECT, in which shop imports auth.
 * Each test derives a variant by plain text replacement in PROJECT, writes it with writeTree,
 * parses it with RPCProjectParser and validates it. The failing cases assert the exception type
 * and part of its message. The Float case passes just by not throwing.
 */
package com.lormedex.eaglegen.validator

import com.lormedex.eaglegen.parser.RPCProjectParser
import com.lormedex.eaglegen.validator.rpcGen.exceptions.InvalidAttributeException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.InvalidCaseException
import com.lormedex.eaglegen.validator.rpcGen.exceptions.UnexpectedValueException
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertFailsWith

class RPCProjectValidatorTest {
    private fun validate(vararg edits: Pair<String, String>) {
        // Edits apply in order, each replacing every occurrence of old in the previous result, so
        // a snippet found twice changes both places; orderId, for example, occurs only in
        // GetOrder's request.
        val dir = writeTree(edits.fold(PROJECT) { spec, (old, new) -> spec.replace(old, new) })
        RPCProjectValidator(dir, RPCProjectParser(dir).execute()).validate()
    }

    @Test
    fun `attribute mistakes are rejected`() {
        val case = assertFailsWith<InvalidCaseException> { validate("orderId" to "user_id") }
        assertContains(case.message, "Attribute name: user_id is not in camelCase.")
        // "type: UUID\nresponse" matches only orderId's type, the one UUID directly before a
        // response block; the lowercase string should draw a suggestion of String.
        val type = assertFailsWith<InvalidAttributeException> { validate("type: UUID\nresponse" to "type: string\nresponse") }
        assertContains(type.message, "Did you mean: String ?")
        for (url in listOf("/orders/1", "https://example.com/a b")) {
            val default = assertFailsWith<InvalidAttributeException> { validate("https://example.com" to url) }
            assertContains(default.message, "Default value: $url of Attribute: site, is not a valid URL.")
        }
    }

    @Test
    fun `a Float with no minimum takes zero and negative values`() {
        // The edit inserts a total attribute before site. Its default -1.5 lies below the maximum
        // 0, and no minimum is set.
        validate("  - name: site\n" to "  - name: total\n    type: Float\n    defaultValue: -1.5\n    validations:\n      maxValue: 0\n  - name: site\n")
    }

    @Test
    fun `auth RPC without its required error codes is rejected`() {
        // Removing this line drops USER_DISABLED from both ValidateSLT and ValidateWT, since
        // replace hits every occurrence; the asserted message names ValidateSLT.
        val e = assertFailsWith<UnexpectedValueException> { validate("  - code: USER_DISABLED\n" to "") }
        assertContains(e.message, "RPC: ValidateSLT, is missing necessary error codes.")
    }

    private companion object {
        /**
         * Each file sits under an "== path" header, and trimIndent puts the headers at column
         * zero, where writeTree's line-start split finds them. Every type, error group, enum and
         * privilege that GetOrder uses is declared, including the imported auth.UserIdentity.
         */
        val PROJECT = """
            == auth/package.yml
            name: auth
            packageName: com.example.auth
            == auth/user-identity-type.yml
            name: UserIdentity
            attributes:
              - name: id
                type: UUID
              - name: privileges
                type: List
                elementType: String
            == auth/validate-slt-rpc.yml
            name: ValidateSLT
            requiresAuthentication: SERVER_TO_SERVER
            request:
              - name: slt
                type: String
            response:
              - name: userIdentity
                type: UserIdentity
              - name: slt
                type: String
                optional: true
            errors:
              - code: INVALID_SLT
              - code: INVALID_LLT
              - code: USER_DISABLED
            == auth/validate-wt-rpc.yml
            name: ValidateWT
            requiresAuthentication: SERVER_TO_SERVER
            request:
              - name: wt
                type: String
            response:
              - name: userIdentity
                type: UserIdentity
              - name: wt
                type: WebToken
                optional: true
            errors:
              - code: INVALID_WT
              - code: USER_DISABLED
            == auth/web-token-type.yml
            name: WebToken
            attributes:
              - name: wt
                type: String
              - name: expiresAt
                type: Timestamp
            == shop/package.yml
            name: shop
            packageName: com.example.shop
            imports:
              - ../auth
            == shop/get-order-rpc.yml
            name: GetOrder
            requiresPrivileges:
              - VIEW_ORDER
            request:
              - name: orderId
                type: UUID
            response:
              - name: order
                type: Order
              - name: owner
                type: auth.UserIdentity
            errors:
              - code: OrderError
            == shop/order-error.yml
            name: OrderError
            errors:
              - code: ORDER_NOT_FOUND
            == shop/order-status-enum.yml
            name: OrderStatus
            cases:
              - name: PLACED
              - name: SHIPPED
            == shop/order-type.yml
            name: Order
            attributes:
              - name: status
                type: OrderStatus
              - name: placedOn
                type: Date
                defaultValue: "2024-01-31"
              - name: contact
                type: EmailId
                defaultValue: shop@example.com
              - name: phone
                type: PhoneNumber
                defaultValue: "+14155552671"
              - name: site
                type: URL
                defaultValue: https://example.com
            == shop/privileges.yml
            privileges:
              - VIEW_ORDER
            """.trimIndent()
    }
}
