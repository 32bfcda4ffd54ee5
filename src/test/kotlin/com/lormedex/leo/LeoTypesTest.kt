/*
 * Checks that the LeoPhoneNumber and LeoEmailId constructors accept well-formed values and throw
 * their own invalid-value exceptions for anything else.
 */
package com.lormedex.leo

import com.lormedex.leo.types.LeoEmailId
import com.lormedex.leo.types.LeoInvalidLeoEmailIdException
import com.lormedex.leo.types.LeoInvalidLeoPhoneNumberException
import com.lormedex.leo.types.LeoPhoneNumber
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class LeoTypesTest {
    @Test
    fun `phone number must be valid, start with plus and be of an allowed region`() {
        // Building with a region list that admits the number gives a value equal to one built
        // without a list, so the list only gates validation and does not change the stored number.
        assertEquals(LeoPhoneNumber("+16502530000"), LeoPhoneNumber("+16502530000", listOf("IN", "US")))
        for ((number, countries) in listOf(
            "16502530000" to emptyList(),      // no "+"
            "+1650253" to emptyList(),         // too short to be valid
            "+1abc" to emptyList(),            // not a number
            "+16502530000" to listOf("IN"),    // US number, only India allowed
        )) {
            // Each bad number is passed as the assertion message, so a failure names the input
            // that was wrongly accepted.
            assertFailsWith<LeoInvalidLeoPhoneNumberException>(number) { LeoPhoneNumber(number, countries) }
        }
    }

    @Test
    fun `email id must be well formed`() {
        LeoEmailId("first.last+tag@mail.example.com")
        // The inputs cover an empty string, a missing at sign, an empty local or domain part, a
        // space, an empty domain label and a label starting with a hyphen.
        for (email in listOf("", "plain", "a@", "@b.com", "a b@c.com", "a@b..com", "a@-b.com")) {
            assertFailsWith<LeoInvalidLeoEmailIdException>(email) { LeoEmailId(email) }
        }
    }
}
