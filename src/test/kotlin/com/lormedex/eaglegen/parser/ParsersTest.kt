package com.lormedex.eaglegen.parser

import com.lormedex.eaglegen.ast.crud.CRUD
import com.lormedex.eaglegen.ast.crud.exceptions.IllegalFieldParameterException
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.ast.rpcGen.Type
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
    fun `CRUD parser reads configuration and every module`() {
        val project = CRUDParser(write(
            "configuration.yml" to crudConfiguration,
            "users/user-crud.yml" to crud("User"),
            "billing/invoice-crud.yml" to crud("Invoice", "\n          - {name: total, type: Int, default: 5}"),
        )).execute()

        assertEquals(5432, project.configuration.database?.port)
        assertEquals("@example/boilerplate", project.configuration.tsBoilerplatePackageName)
        val modules = project.modules.associateBy { it.path.name }
        assertEquals(setOf("users", "billing"), modules.keys)
        val invoice = modules.getValue("billing").crudFiles.single()
        assertEquals(dir.resolve("billing/invoice-crud.yml"), invoice.filePath)
        val crud = invoice.crud
        assertEquals(listOf("email", "status", "roleName", "total"), crud.fields.map { it.name })
        assertEquals(CRUD.Type.String(validations = CRUD.Type.String.Validations(minSize = 3, unique = true)), crud.fields[0].type)
        assertEquals(CRUD.Type.Enum(CRUD.Type.Enum.EnumOption("ACTIVE"), options = listOf(CRUD.Type.Enum.EnumOption("ACTIVE"), CRUD.Type.Enum.EnumOption("BLOCKED"))), crud.fields[1].type)
        assertEquals(CRUD.Field("roleName", method = CRUD.Field.Method.Lookup), crud.fields[2])
        assertEquals(CRUD.Type.Int(default = 5), crud.fields[3].type)
        val reference = crud.database.fields[1].reference!!
        assertEquals(CRUD.Type.UUID(), reference.key.type)
        assertEquals(CRUD.Type.String(), reference.value.type)
        assertEquals(CRUD.DB.Field.DependsOn("roleId", "name"), crud.database.fields[2].dependsOn)
        assertEquals(CRUD.WebUI.Attribute.CellType.Chip(CRUD.WebUI.Attribute.CellType.Chip.ChipColor.Blue), crud.webUI.detail.sections[0].fields[1].cellType)
        assertEquals(crud.webUI.detail, crud.webUI.updateForm)
        assertEquals(20, crud.webUI.table.itemsPerPage)
    }

    @Test
    fun `CRUD errors name the file at fault`() {
        assertFailsWith<FileNotFoundException> { CRUDParser(write("users/user-crud.yml" to crud("User"))).execute() }

        // A field with both a type and a method is rejected by the field deserializer.
        write("configuration.yml" to crudConfiguration, "users/user-crud.yml" to crud("User", "\n          - {name: x, type: String, method: Lookup}"))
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

        write("configuration.yml" to "ktPackageName: [a, b]\ndefaultLocale: en", "login.yml" to "[]")
        val uiStringsError = assertFailsWith<YamlParserException> { UIStringsParser(dir).execute() }
        assertEquals(dir.resolve("configuration.yml"), uiStringsError.location.location)
    }

    @Test
    fun `RPC project parser reads every file kind of a module`() {
        val module = RPCProjectParser(write(
            "accounts/package.yml" to "name: accounts\npackageName: com.example.accounts\nimports: [common]",
            "accounts/get-user-rpc.yml" to """
                name: GetUser
                request:
                  - {name: id, type: UUID}
                  - {name: phone, type: PhoneNumber, defaultValue: "+15550100", validations: {countries: [US, DE]}}
                response:
                  - {name: tags, type: List, elementType: String}
                  - {name: profile, type: Profile, optional: true}
                errors:
                  - {code: USER_NOT_FOUND, severity: error}
                  - {code: Common.FORBIDDEN}
                requiresPrivileges: [users.read]
            """,
            "accounts/ping-rpc.yml" to "name: Ping\nrequiresAuthentication: NONE",
            "accounts/profile-type.yml" to """
                name: Profile
                attributes:
                  - {name: nickname, type: String, defaultValue: " anon ", validations: {maxSize: 20}}
                  - {name: age, type: Int32, defaultValue: 5}
            """,
            "accounts/role-enum.yml" to "name: Role\ncases: [{name: ADMIN}, {name: USER}]",
            "accounts/common-error.yml" to "name: Common\nerrors: [{code: FORBIDDEN}, {code: TOO_MANY}]",
            "accounts/privileges.yml" to "privileges: [users.read, users.write]",
            "notes/readme.txt" to "not a module",
        )).execute().modules.single()

        assertEquals("accounts", module.name)
        assertEquals(dir.resolve("accounts"), module.dirPath)
        assertEquals(listOf("common"), module.rpcPackage.imports)
        assertEquals(setOf("GetUser", "Ping"), module.rpcs.map { it.name }.toSet())
        val getUser = module.rpcs.single { it.name == "GetUser" }
        assertEquals(dir.resolve("accounts/get-user-rpc.yml"), getUser.filePath)
        assertEquals(Type.PhoneNumber("+15550100", Type.PhoneNumber.Validations(listOf("US", "DE"))), getUser.request[1].type)
        assertEquals(Type.List(elementType = Type.String()), getUser.response[0].type)
        assertEquals(Type.Custom("Profile"), getUser.response[1].type)
        assertEquals(listOf(RPC.ErrorType.Local, RPC.ErrorType.Imported(null, "Common", "FORBIDDEN")), getUser.errors.map { it.errorType })
        assertEquals(RPC.Error.Severity.ERROR, getUser.errors[0].severity)
        assertEquals(RPC.Authentication.NONE, module.rpcs.single { it.name == "Ping" }.requiresAuthentication)
        val profile = module.customTypes.single().attributes
        assertEquals(Type.String("anon", Type.String.Validations(maxSize = 20)), profile[0].type)
        assertEquals(Type.Int32(5), profile[1].type)
        assertEquals(listOf("ADMIN", "USER"), module.enums.single().cases.map { it.name })
        assertEquals(listOf("FORBIDDEN", "TOO_MANY"), module.errorTypes.single().errors.map { it.code })
        assertEquals(listOf("users.read", "users.write"), module.privilege?.privileges)
    }

    private fun writeUIStrings(): Path = write(
        "strings/configuration.yml" to "ktPackageName: com.example.strings\ndefaultLocale: en\nsupportedLocales: [fr]",
        "strings/login.yml" to """
            - {key: title, en: "Welcome [[[name]]]", fr: "Bienvenue [[[name]]]"}
            - {key: logout, en: Log out, fr: Déconnexion}
        """,
        "strings/errors.yml" to "- {key: notFound, en: Not found, fr: Introuvable}",
    ).resolve("strings")

    @Test
    fun `UI strings parser reads configuration and string files`() {
        val project = UIStringsParser(writeUIStrings()).execute()

        assertEquals(listOf("en", "fr"), project.configuration.availableLocales)
        val files = project.uiStringFiles.associate { it.filePath.fileName.toString() to it.uiStrings }
        assertEquals(setOf("login.yml", "errors.yml"), files.keys)
        val title = files.getValue("login.yml")[0]
        assertEquals(setOf("name"), title.substituteParameters)
        assertEquals("Bienvenue [[[name]]]", title.locales.single { it.key == "fr" }.value)
        assertEquals(listOf("title", "logout"), files.getValue("login.yml").map { it.key })
    }

    @Test
    fun `e-mail parser collects parameters and UI strings of every template`() {
        val uiStrings = UIStringsParser(writeUIStrings()).execute()
        write(
            "mjml/welcome.mjml" to "<mjml><mj-text>[[[uiString.login.title]]] [[[code]]]</mj-text></mjml>",
            "mjml/welcome.subject.txt" to "Hi [[[firstName]]]",
            "mjml/account/reset.mjml" to "<mjml>[[[link]]]</mjml>",
            "mjml/account/reset.subject.txt" to "Reset",
        )
        val templates = EmailParser(dir.resolve("mjml"), uiStrings).execute().templates.associateBy { it.name }

        assertEquals(setOf("welcome", "reset"), templates.keys)
        val welcome = templates.getValue("welcome")
        assertEquals(dir.resolve("mjml/welcome.subject.txt"), welcome.subjectFilePath)
        assertEquals(dir.resolve("mjml/welcome.mjml"), welcome.mjmlFilePath)
        assertEquals(setOf("code", "firstName", "name"), welcome.parameters)
        assertEquals(listOf("title"), welcome.uiStrings.map { it.key })
        assertEquals(setOf("link"), templates.getValue("reset").parameters)
        assertFailsWith<UIStringNotSupportedException> {
            EmailParser(dir.resolve("mjml"), null).execute()
        }
    }

    @Test
    fun `file service parser reads configuration and assets`() {
        val project = FileServiceParser(write("file-service.yml" to """
            configuration:
              buckets: [public, private]
              fileTypes:
                - {name: PNG, fileSize: {minSize: 1, maxSize: 1048576}}
                - {name: PDF}
            assets:
              - name: avatar
                bucket: public
                allowedFileTypes: [{name: PNG}]
                upload: {expirationTimeoutInSeconds: 60, requiresPrivilege: avatar.upload}
                download: {expirationTimeoutInSeconds: 300}
              - {name: invoice, bucket: private, allowedFileTypes: [{name: PDF}]}
        """).resolve("file-service.yml")).execute()

        assertEquals(listOf("public", "private"), project.configuration.buckets)
        assertEquals(1048576L, project.configuration.fileTypes[0].fileSize?.maxSize)
        assertEquals(null, project.configuration.fileTypes[1].fileSize)
        assertEquals(listOf("avatar", "invoice"), project.assets.map { it.name })
        assertEquals("avatar.upload", project.assets[0].upload?.requiresPrivilege)
        assertEquals(300L, project.assets[0].download?.expirationTimeoutInSeconds)
        assertEquals(null, project.assets[1].upload)
    }

    @Test
    fun `comment service parser reads conversation types`() {
        val project = CommentServiceParser(write("comment-service.yml" to """
            conversationTypes:
              - name: task
                commentsPerPage: 20
                requiresPrivileges: {viewComment: task.view, addComment: task.add, editComment: task.edit, deleteComment: task.delete}
                otherActions: {canEditOwnComment: true}
                errors: [TASK_CLOSED]
              - {name: ticket, commentsPerPage: 10, requiresPrivileges: {viewComment: ticket.view}}
            commonErrors: [RATE_LIMITED]
        """).resolve("comment-service.yml")).execute()

        assertEquals(listOf("task", "ticket"), project.conversationTypes.map { it.name })
        assertEquals("task.delete", project.conversationTypes[0].requiresPrivileges.deleteComment)
        assertEquals(true, project.conversationTypes[0].otherActions.canEditOwnComment)
        assertEquals(listOf("TASK_CLOSED"), project.conversationTypes[0].errors)
        assertEquals(null, project.conversationTypes[1].requiresPrivileges.addComment)
        assertEquals(listOf("RATE_LIMITED"), project.commonErrors)
    }
}
