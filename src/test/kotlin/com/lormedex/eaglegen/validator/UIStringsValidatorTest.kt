/*
 * Checks that UIStringsValidator reports a French text that lacks a parameter used by the English
 * text. The validator helper writes a fixed ui-strings tree in which only the fr greeting varies.
 * It parses the tree with UIStringsParser, runs validate, and returns the validator when
 * validation passes.
 */
package com.lormedex.eaglegen.validator

import com.lormedex.eaglegen.parser.UIStringsParser
import com.lormedex.eaglegen.validator.exceptions.FileException
import com.lormedex.eaglegen.validator.uiStrings.exceptions.InvalidSubstituteParameterException
import kotlin.io.path.name
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs

class UIStringsValidatorTest {
    private fun validator(frGreeting: String): UIStringsValidator {
        val dir = writeTree(
            """
            == configuration.yml
            ktPackageName: com.example.strings
            defaultLocale: en
            supportedLocales: [fr]
            == login.yml
            - {key: greeting, en: "Hi [[[userName]]]", fr: "$frGreeting"}
            - {key: login.title, en: Sign in}
            == home.yml
            - {key: title, en: Sign in}
            """
        )
        return UIStringsValidator(dir, UIStringsParser(dir).execute()).apply { validate() }
    }

    @Test
    fun `substitute parameter absent from a locale is rejected`() {
        // Salut drops [[[userName]]], which the en text uses. The error arrives as a FileException
        // whose cause is the specific exception and whose message contains the cause's text.
        val e = assertFailsWith<FileException> { validator(frGreeting = "Salut") }
        assertIs<InvalidSubstituteParameterException>(e.cause)
        assertContains(e.message, "Substitute parameter `userName` is absent in locale `fr`")
    }
}
