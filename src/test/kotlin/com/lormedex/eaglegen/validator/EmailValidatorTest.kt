/*
 * Checks that EmailValidator's FTL check requires every .mjml.ftl template to have a .subject.ftl
 * file with the same base name.
 */
package com.lormedex.eaglegen.validator

import com.lormedex.eaglegen.parser.EmailParser
import com.lormedex.eaglegen.parser.UIStringsParser
import com.lormedex.eaglegen.validator.email.exceptions.MissingFileException
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class EmailValidatorTest {
    @Test
    fun `template without its subject file is rejected`() {
        val dir = writeTree("== welcome.mjml.ftl\n<mjml></mjml>\n")
        val e = assertFailsWith<MissingFileException> { EmailValidator(dir).validateFTLFiles() }
        assertContains(e.message, "welcome.subject.ftl is missing")
    }
}
