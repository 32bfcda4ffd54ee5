package com.lormedex.eaglegen.generator

import com.lormedex.eaglegen.generator.generators.exceptions.MJMLBinaryNotFoundException
import com.lormedex.eaglegen.parser.EmailParser
import java.nio.file.Files
import kotlin.io.path.createDirectories
import kotlin.io.path.createTempDirectory
import kotlin.io.path.isRegularFile
import kotlin.io.path.readText
import kotlin.io.path.relativeTo
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class EmailGeneratorTest {
    @Test
    fun `MJML step renders each template and subject, and the HTML step needs an mjml binary`() {
        val root = createTempDirectory("email")
        val input = root.resolve("email").resolve("auth").createDirectories().parent
        input.resolve("auth/otp.mjml.ftl").writeText("<mjml><mj-body><#list 1..3 as i>\${i}</#list> [[[code]]]</mj-body></mjml>")
        input.resolve("auth/otp.subject.ftl").writeText("<#assign app = \"Eagle\">Your \${app} code [[[code]]]")
        input.resolve("notes.txt").writeText("not a template")
        val out = root.resolve("out")
        val mjml = out.resolve("email-artifacts/mjml")
        val generator = EmailGenerator(out, null, mjml, input)

        generator.executeFTLTemplateForMJML()

        val rendered = Files.walk(mjml).use { s -> s.filter { it.isRegularFile() }.map { it.relativeTo(mjml).toString() }.sorted().toList() }
        assertEquals(listOf("auth/otp.mjml", "auth/otp.subject.txt"), rendered)
        assertEquals("<mjml><mj-body>123 [[[code]]]</mj-body></mjml>", mjml.resolve("auth/otp.mjml").readText())
        assertEquals("Your Eagle code [[[code]]]", mjml.resolve("auth/otp.subject.txt").readText())

        val project = EmailParser(mjml, null).execute()
        val fe = root.resolve("fe")
        assertFailsWith<MJMLBinaryNotFoundException> {
            generator.renderHTML(null, fe, project, "email-artifacts/mjml", "email-artifacts/html")
        }
    }
}
