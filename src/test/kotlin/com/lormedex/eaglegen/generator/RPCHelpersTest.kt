/*
 * Tests the RPC helpers on two kinds of input. The first is a two-module project parsed from disk,
 * used for the TypeScript and Kotlin type names and imports. The second is a module built by hand,
 * used to check that generated test values respect their attributes' validations.
 */
package com.lormedex.eaglegen.generator

import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.RPCPackage
import com.lormedex.eaglegen.ast.rpcGen.Type
import com.lormedex.eaglegen.generator.helpers.rpcGen.ImportInfo
import com.lormedex.eaglegen.generator.helpers.rpcGen.RPCProjectHelper
import com.lormedex.eaglegen.generator.helpers.rpcGen.RPCTestHelper
import com.lormedex.eaglegen.generator.helpers.rpcGen.TSGenHelper
import com.lormedex.eaglegen.generator.helpers.rpcGen.TSTestHelper
import com.lormedex.eaglegen.parser.RPCProjectParser
import java.nio.file.Path
import java.time.Duration
import org.junit.jupiter.api.assertTimeoutPreemptively
import kotlin.io.path.createDirectories
import kotlin.io.path.createTempDirectory
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class RPCHelpersTest {
    @Test
    fun `type names qualify a name declared in two modules with its module`() {
        // Both user and bank declare a type named Account, and bank imports user. This forces the
        // helpers to tell the two apart.
        val root = createTempDirectory("rpc")
        fun file(path: String, text: String) = root.resolve(path).apply { parent.createDirectories() }.writeText(text.trimIndent())
        file("user/package.yml", "name: user\npackageName: com.example.user")
        file("user/account-type.yml", "name: Account\nattributes:\n  - name: id\n    type: UUID")
        file("bank/package.yml", "name: bank\npackageName: com.example.bank\nimports:\n  - ../user")
        file("bank/account-type.yml", "name: Account\nattributes:\n  - name: balance\n    type: Int64")
        file("bank/ledger-type.yml", "name: Ledger\nattributes:\n  - name: at\n    type: Date")
        file(
            "bank/transfer-rpc.yml", """
            name: Transfer
            request:
              - name: from
                type: Account
              - name: owner
                type: user.Account
              - name: ledgers
                type: List
                elementType: Ledger
            """
        )
        val project = RPCProjectParser(root).execute()
        val bank = project.modules.single { it.name == "bank" }
        val rpc = bank.rpcs.single()
        // The request attributes are destructured in file order: Account, user.Account, then a
        // List of Ledger.
        val (from, owner, ledgers) = rpc.request
        val ts = TSGenHelper(project)
        val kt = RPCProjectHelper(project)

        // The bare Account resolves to bank's own type and user.Account to user's. Both get their
        // module as a prefix because the name is declared twice. Ledger is unique and stays bare.
        assertEquals(listOf("BankAccount", "UserAccount", "Ledger"), rpc.request.map { ts.getFullyQualifiedAttributeTypeName(it, bank.name) })
        // The interface form adds DTO to the qualified name.
        assertEquals("UserAccountDTO", ts.getTypeNameForInterfaceForGivenAttribute(owner, "", bank))
        // A List attribute becomes an array of its element type in the class form.
        assertEquals("Ledger[]", ts.getTypeNameForClassForGivenAttribute(ledgers, "", bank))
        // One import per type, in request order. A same-module file is imported from "./"; the
        // imported module's file is imported from "../user/". Each import brings both the class
        // and its DTO.
        assertEquals(
            listOf(
                ImportInfo("./bankAccount", listOf("BankAccount", "BankAccountDTO")),
                ImportInfo("../user/userAccount", listOf("UserAccount", "UserAccountDTO")),
                ImportInfo("./ledger", listOf("Ledger", "LedgerDTO")),
            ),
            ts.getImportInfoForAllImportedTypesForRPC(rpc, bank),
        )
        // Kotlin qualifies with the package's packageName, not with the module name.
        assertEquals("com.example.user.Account", kt.getFullyQualifiedTypeNameForAttribute(owner))
        assertEquals("com.example.bank.Account", kt.getQualifiedNameForCustomTypeName((from.type as Type.Custom).name, bank))
    }

    @Test
    fun `test values keep to their attribute's sizes and ranges`() {
        // A module with no types or RPCs is enough for the value generators.
        val module = RPCProject.Module("shop", listOf(), listOf(), listOf(), listOf(), null, RPCPackage("shop", "com.example.shop"), Path.of("shop"))
        val project = RPCProject(listOf(module))
        val kt = RPCTestHelper(project)
        val ts = TSTestHelper(project)
        fun string(min: Long, max: Long, matches: String? = null) =
            Attribute("s", Type.String(validations = Type.String.Validations(minSize = min, maxSize = max, matches = matches)))

        val float = Attribute("f", Type.Float(validations = Type.Float.Validations(1.5, 1.9)))
        // With validations 1.5 and 1.9, the generated float must lie between them.
        assertTrue(kt.getValidValueForAttribute(module, float).toDouble() in 1.5..1.9)
        // A float with no validations must fall in 0 to 10.
        assertTrue(kt.getValidValueForAttribute(module, Attribute("g", Type.Float())).toDouble() in 0.0..10.0)
        // With minSize 15 and no useful maximum, the value is still at least 15 characters; the
        // Kotlin string is written in triple quotes.
        assertTrue(kt.getValidValueForAttribute(module, string(15, Long.MAX_VALUE)).removeSurrounding("\"\"\"").length >= 15)
        val bytes = Attribute("b", Type.Bytes(Type.Bytes.Validations(maxSize = 2)))
        // Bytes are written as a string literal followed by .toByteArray(), and with maxSize 2 the
        // literal holds at most 2 characters.
        assertTrue(kt.getValidValueForAttribute(module, bytes).removeSuffix(".toByteArray()").removeSurrounding("\"").length <= 2)

        // For maxSize 5 the invalid value has length 6, one past the maximum.
        assertEquals(6, ts.getInvalidValueForAttribute(module, string(0, 5)).removeSurrounding("\"").length)
        // minSize 4 and maxSize 4 leave exactly one valid length.
        assertEquals(4, ts.getValidValueForAttribute(module, string(4, 4)).removeSurrounding("\"").length)
        // The 10-second limit fails the test if generating a pattern-matching string does not
        // finish.
        val digits = assertTimeoutPreemptively(Duration.ofSeconds(10)) { ts.getValidValueForAttribute(module, string(3, 3, "[0-9]{3}")) }
        assertTrue(Regex("\"[0-9]{3}\"").matches(digits), digits)
        val list = Attribute("l", Type.List(validations = Type.List.Validations(maxSize = 1), elementType = Type.Int32()))
        // maxSize 1 means a single element, so splitting on commas gives one part.
        assertEquals(1, ts.getValidValueForAttribute(module, list).split(",").size)
    }
}
