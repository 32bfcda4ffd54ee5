/*
 * Checks how the CRUD, UI strings and e-mail parsers report bad input, using YAML and MJML written
 * into one temp folder per test. CRUD and UI strings errors are YamlParserExceptions whose
 * location names the file at fault, and for configuration.yml also the line. The e-mail parser
 * refuses a UI string placeholder when it is given no UI strings project.
 */
package com.lormedex.eaglegen.parser

import com.lormedex.eaglegen.ast.crud.exceptions.IllegalFieldParameterException
import com.lormedex.eaglegen.parser.crud.exception.YamlParserException
import com.lormedex.eaglegen.parser.email.exception.UIStringNotSupportedException
import com.lormedex.eaglegen.parser.exception.FileNotFoundException
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.createTempDirectory
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs

class ParsersTest {
    private val dir = createTempDirectory("parser")

    /**
     * Writes each file under dir, creating parent folders and trimming the raw-string indent.
     * Files from earlier calls stay, so a later call adds to or overwrites them.
     */
    private fun write(vararg files: Pair<String, String>): Path {
        files.forEach { (name, text) -> dir.resolve(name).apply { parent.createDirectories() }.writeText(text.trimIndent()) }
        return dir
    }

    private val crudConfiguration = """
        ktPackageName: com.example.app
        tsPackageName: "@example/app"
        repository: example/app
        tsBoilerplatePackageName: "@example/boilerplate"
        rpcPackageName: com.example.rpc
        database: {host: 127.0.0.1, port: 5432, name: app, user: postgres, password: secret}
    """

    /**
     * One CRUD module whose table is the lowercased name plus s, so User gives users. fields is
     * appended right after the last field entry. It must therefore start with a newline and the
     * ten-space indent of the list items to survive trimIndent.
     */
    private fun crud(name: String, fields: String = "") = """
        name: $name
        fields:
          - {name: email, type: String, validations: {minSize: 3, unique: true}}
          - {name: status, type: Enum, default: ACTIVE, options: [{name: ACTIVE}, {name: BLOCKED}]}
          - {name: roleName, method: Lookup}$fields
        database:
          table: ${name.lowercase()}s
          fields:
            - {name: email, column: email, isPrimaryKey: true}
            - {name: roleId, column: role_id, reference: {table: roles, key: {column: id, type: UUID}, value: {column: name, type: String}}}
            - {name: roleName, column: name, dependsOn: {field: roleId, column: name}}
        webUI:
          textMap: [{name: email, title: E-mail}]
          detail: {title: $name, sections: [{title: Main, fields: [{name: email}, {name: status, cellType: Chip, chipColor: Blue}]}]}
          table: {title: ${name}s, columns: [{name: email, cellType: Bold}], itemsPerPage: 20}
    """

    @Test
    fun `CRUD errors name the file at fault`() {
        // No configuration.yml has been written yet, so the parser fails on that before reading
        // the module.
        assertFailsWith<FileNotFoundException> { CRUDParser(write("users/user-crud.yml" to crud("User"))).execute() }

        // A field with both a type and a method is rejected by the field deserializer.
        write("configuration.yml" to crudConfiguration, "users/user-crud.yml" to crud("User", "\n          - {name: x, type: String, method: Lookup}"))
        // The YAML error keeps the deserializer's exception as cause and points at the module
        // file.
        val fieldError = assertFailsWith<YamlParserException> { CRUDParser(dir).execute() }
        assertIs<IllegalFieldParameterException>(fieldError.cause)
        assertEquals(dir.resolve("users/user-crud.yml"), fieldError.location.location)
    }

    @Test
    fun `a mismatched configuration is reported at the configuration file`() {
        write("configuration.yml" to "database: {port: not-a-number}", "users/user-crud.yml" to crud("User"))
        val crudError = assertFailsWith<YamlParserException> { CRUDParser(dir).execute() }
        assertEquals(dir.resolve("configuration.yml"), crudError.location.location)
        assertEquals(1, crudError.location.lineNumber)

        // This overwrites configuration.yml: ktPackageName as a list cannot be read by
        // UIStringsParser, and login.yml is a valid empty list.
        write("configuration.yml" to "ktPackageName: [a, b]\ndefaultLocale: en", "login.yml" to "[]")
        val uiStringsError = assertFailsWith<YamlParserException> { UIStringsParser(dir).execute() }
        assertEquals(dir.resolve("configuration.yml"), uiStringsError.location.location)
    }

    @Test
    fun `e-mail parser refuses UI string keys without a UI strings project`() {
        // The [[[uiString.login.title]]] placeholder asks for a UI string, and the subject file
        // sits beside the MJML.
        write("mjml/welcome.mjml" to "<mjml><mj-text>[[[uiString.login.title]]]</mj-text></mjml>", "mjml/welcome.subject.txt" to "Hi")
        assertFailsWith<UIStringNotSupportedException> {
            // Passing null as the UI strings project makes any such key unsupported.
            EmailParser(dir.resolve("mjml"), null).execute()
        }
    }
}
