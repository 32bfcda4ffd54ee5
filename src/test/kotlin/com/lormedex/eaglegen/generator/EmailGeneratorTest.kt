/*
 * Checks that rendering e-mail HTML fails with MJMLBinaryNotFoundException when the FE folder
 * holds no mjml binary.
 */
package com.lormedex.eaglegen.generator

import com.lormedex.eaglegen.generator.generators.exceptions.MJMLBinaryNotFoundException
import com.lormedex.eaglegen.parser.EmailParser
import kotlin.io.path.createDirectories
import kotlin.io.path.createTempDirectory
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertFailsWith

class EmailGeneratorTest {
    @Test
    fun `the HTML step needs an mjml binary in the FE folder`() {
        val root = createTempDirectory("email")
        // createDirectories returns the auth folder, and parent then gives the mjml root that
        // holds the templates.
        val mjml = root.resolve("out/email-artifacts/mjml/auth").createDirectories().parent
        mjml.resolve("auth/otp.mjml").writeText("<mjml><mj-body>[[[code]]]</mj-body></mjml>")
        mjml.resolve("auth/otp.subject.txt").writeText("Your code [[[code]]]")
        val generator = EmailGenerator(root.resolve("out"), null, mjml, mjml)

        val project = EmailParser(mjml, null).execute()
        assertFailsWith<MJMLBinaryNotFoundException> {
            // root/fe is never created, so no binary can be found there, and the render must throw
            // before producing any HTML.
            generator.renderHTML(null, root.resolve("fe"), project, "email-artifacts/mjml", "email-artifacts/html")
        }
    }
}
