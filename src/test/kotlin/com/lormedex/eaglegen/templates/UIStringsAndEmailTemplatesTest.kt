/*
 * Drives the ui-strings and email commands end to end through eagleGen and checks the files they
 * write. The ui-strings input tree is built once as a field and feeds all three tests. Each test
 * writes beneath the shared output temp directory, then reads chosen generated files back with
 * Path.text and asserts on fragments of their text. The generated Kotlin is then handed to
 * compileKotlin, and the npm package is built and queried with node, so each test covers both the
 * text and whether it builds.
 */
package com.lormedex.eaglegen.templates

import java.nio.file.Path
import kotlin.io.path.createTempDirectory
import kotlin.io.path.exists
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class UIStringsAndEmailTemplatesTest {
    /**
     * The input covers the cases asserted below: a [[[name]]] parameter, a dotted key
     * form.user.label, a key with a de text where the others have none, embedded double quotes, a
     * dollar sign written as \$ so the YAML holds a literal $SAVE10, and YAML escapes \n and \r\n.
     */
    private val uiStrings = createTempDirectory("ui-strings").write(
        "configuration.yml" to "ktPackageName: com.acme.strings\ndefaultLocale: en\nsupportedLocales: [fr, de]",
        "login.yml" to """
            - {key: title, en: "Welcome [[[name]]]", fr: "Bienvenue [[[name]]]"}
            - {key: form.user.label, en: "User \"name\"", fr: Utilisateur, de: Benutzer}
            - {key: form.password, en: Password, fr: Mot de passe}
        """,
        "errors.yml" to "- {key: notFound, en: Not found, fr: Introuvable}\n- {key: promo, en: \"Use code \$SAVE10\\non [[[day]]]\"}\n- {key: twoLines, en: \"a\\r\\nb\"}",
    )
    /**
     * Both the ui-strings Kotlin output and the email output go to kt-artifacts under this
     * directory; the FE package goes to fe-translation-artifacts.
     */
    private val output = createTempDirectory("templates-out")

    @Test
    fun `ui-strings generate for the Kotlin server gives each key's text per locale with its parameters`() {
        eagleGen("ui-strings", "-i", "$uiStrings", "generate", "--kt-server-output-directory", "$output")
        val login = output.text("kt-artifacts/com/acme/strings/LoginUIStrings.kt")
        // The [[[name]]] parameter becomes a String argument after locale and a Kotlin template,
        // so "Welcome [[[name]]]" turns into "Welcome ${name}".
        assertContains(login, "fun title(locale: String, name: String): String =")
        assertContains(login, "\"fr\" -> \"Bienvenue \${name}\"")
        // The default locale en is the else branch, so any locale string without its own text
        // falls back to English.
        assertContains(login, "else -> \"Welcome \${name}\"")
        // The exact spacing pins de as a branch just before else, and the quotes around name are
        // re-escaped in the generated literal.
        assertContains(login, "\"de\" -> \"Benutzer\"\n            else -> \"User \\\"name\\\"\"")
        val errors = output.text("kt-artifacts/com/acme/strings/ErrorsUIStrings.kt")
        assertContains(errors, "fun notFound(locale: String)")
        // The dollar sign must stay escaped so the generated Kotlin does not read $SAVE10 as a
        // template, while [[[day]]] becomes a real ${day}.
        assertContains(errors, "else -> \"Use code \\\$SAVE10\\non \${day}\"")
        // The CR LF pair from the double-quoted YAML string is expected to come out as a single \n
        // escape.
        assertContains(errors, "else -> \"a\\nb\"")
        compileKotlin(output.resolve("kt-artifacts"))
    }

    @Test
    fun `ui-strings generate for FE writes an npm package with a JSON of nested keys per locale`() {
        eagleGen("ui-strings", "-i", "$uiStrings", "generate", "--fe-output-directory", "$output", "--fe-package-name", "@acme/translations")
        val fe = output.resolve("fe-translation-artifacts")
        assertContains(fe.text("package.json"), "\"name\": \"@acme/translations\"")
        assertContains(fe.text("package.json"), "\"private\": true,")
        assertContains(fe.text("index.ts"), "import deErrors from \"./locales/de/errors.json\";")
        // For the FE the parameter syntax changes from [[[name]]] to {{name}}.
        assertContains(fe.text("locales/fr/login.json"), "\"title\": \"Bienvenue {{name}}\",")
        assertContains(fe.text("locales/fr/login.json"), "\"user\": {\n      \"label\": \"Utilisateur\"\n    },\n    \"password\": \"Mot de passe\"")
        // de has only form.user.label, so the de file holds just that nested path; keys with no de
        // text are left out, not filled from en.
        assertContains(fe.text("locales/de/login.json"), "\"form\": {\n    \"user\": {\n      \"label\": \"Benutzer\"\n    }\n  }\n}")
        assertContains(fe.text("locales/en/errors.json"), "\"notFound\": \"Not found\"")
        nodeModules(fe)
        command(fe, "npm", "run", "build", "--offline", "--update-notifier=false")
        // The built package's default export is keyed by locale, then file name, then key.
        assertEquals("Bienvenue {{name}}\n", command(fe, "node", "-p", "require('./dist').default.fr.login.title"))
    }

    @Test
    fun `email generate renders HTML with mjml and writes a Kotlin source per template naming its localized resources`() {
        val fe = Path.of(".test-fe").toAbsolutePath()
        // mjml must already be installed under .test-fe in the working directory; the message
        // gives the install command.
        assertTrue(fe.resolve("node_modules/.bin/mjml").exists(), "run: npm install --no-save --prefix .test-fe mjml@5.4.1")
        // welcome pulls in a ui string by [[[uiString.login.title]]]; reset sits in a subfolder to
        // check package and resource path nesting.
        val email = createTempDirectory("email").write(
            "welcome.mjml.ftl" to "<mjml><mj-body><mj-section><mj-column><mj-text>[[[uiString.login.title]]] [[[code]]]</mj-text></mj-column></mj-section></mj-body></mjml>",
            "welcome.subject.ftl" to "Hi [[[firstName]]]",
            "account/reset.mjml.ftl" to "<mjml><mj-body><mj-section><mj-column><mj-text>Reset: [[[link]]]</mj-text></mj-column></mj-section></mj-body></mjml>",
            "account/reset.subject.ftl" to "Reset your password",
        )
        eagleGen(
            "email", "-i", "$email", "-o", "$output", "--use-ui-strings", "--ui-strings-input", "$uiStrings",
            "generate", "--kt-package-name", "com.acme.app", "--fe-directory", "$fe",
        )
        val kt = output.resolve("kt-artifacts")
        val welcome = kt.text("com/acme/app/email/WelcomeEmail.kt")
        // The fields are code and firstName from the template files plus name, the parameter of
        // the referenced ui string, in this order.
        assertContains(welcome, "val code: String,\n    val firstName: String,\n    val name: String,")
        // One HTML resource per locale: the default en plus the supported fr and de.
        assertContains(welcome, "mapOf(\"en\" to \"welcome-en.html.ftl\", \"fr\" to \"welcome-fr.html.ftl\", \"de\" to \"welcome-de.html.ftl\")")
        val reset = kt.text("com/acme/app/email/account/ResetEmail.kt")
        assertContains(reset, "package com.acme.app.email.account\n")
        assertContains(reset, "const val RESOURCE_DIRECTORY = \"email/resources/account/reset\"")
        assertContains(reset, "\"fr\" to \"reset-fr.subject.ftl\"")
        // The ui-string reference is replaced by its fr text, and both parameters become
        // FreeMarker ${} interpolations.
        assertContains(kt.text("email/resources/welcome/welcome-fr.html.ftl"), "Bienvenue \${name} \${code}")
        assertContains(kt.text("email/resources/account/reset/reset-en.html.ftl"), "Reset: \${link}")
        compileKotlin(kt)
    }
}
