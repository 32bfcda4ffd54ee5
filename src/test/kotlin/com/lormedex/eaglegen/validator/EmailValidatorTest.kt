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
    fun `templates pass and their UI strings missing a locale are recorded`() {
        val dir = writeTree(
            """
            == ftl/welcome.mjml.ftl
            <mjml>[[[uiString.greetings.hello]]] [[[userName]]]</mjml>
            == ftl/welcome.subject.ftl
            Welcome
            == mjml/welcome.mjml
            <mjml>[[[uiString.greetings.hello]]] [[[userName]]]</mjml>
            == mjml/welcome.subject.txt
            Welcome
            == strings/configuration.yml
            {ktPackageName: com.example.strings, defaultLocale: en, supportedLocales: [fr]}
            == strings/greetings.yml
            - {key: hello, en: Hello}
            """
        )
        val uiStringsProject = UIStringsParser(dir.resolve("strings")).execute()
        val uiStringsValidator = UIStringsValidator(dir.resolve("strings"), uiStringsProject).apply { validate() }
        val emailValidator = EmailValidator(dir.resolve("ftl"))

        emailValidator.validateFTLFiles()
        emailValidator.validateAST(
            EmailParser(dir.resolve("mjml"), uiStringsProject).execute(),
            uiStringsValidator.missingLocalizations
        )

        assertEquals(listOf("fr hello"), EmailValidator.uiStringsWithMissingLocale.map { "${it.locale} ${it.key}" })
    }

    @Test
    fun `template without its subject file is rejected`() {
        val dir = writeTree("== welcome.mjml.ftl\n<mjml></mjml>\n")
        val e = assertFailsWith<MissingFileException> { EmailValidator(dir).validateFTLFiles() }
        assertContains(e.message, "welcome.subject.ftl is missing")
    }
}
