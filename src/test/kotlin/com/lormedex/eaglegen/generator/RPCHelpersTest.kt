package com.lormedex.eaglegen.generator

import com.lormedex.eaglegen.ast.rpcGen.Type
import com.lormedex.eaglegen.generator.helpers.rpcGen.ImportInfo
import com.lormedex.eaglegen.generator.helpers.rpcGen.RPCProjectHelper
import com.lormedex.eaglegen.generator.helpers.rpcGen.TSGenHelper
import com.lormedex.eaglegen.parser.RPCProjectParser
import kotlin.io.path.createDirectories
import kotlin.io.path.createTempDirectory
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertEquals

class RPCHelpersTest {
    @Test
    fun `type names qualify a name declared in two modules with its module`() {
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
        val (from, owner, ledgers) = rpc.request
        val ts = TSGenHelper(project)
        val kt = RPCProjectHelper(project)

        assertEquals(listOf("BankAccount", "UserAccount", "Ledger"), rpc.request.map { ts.getFullyQualifiedAttributeTypeName(it, bank.name) })
        assertEquals("UserAccountDTO", ts.getTypeNameForInterfaceForGivenAttribute(owner, "", bank))
        assertEquals("Ledger[]", ts.getTypeNameForClassForGivenAttribute(ledgers, "", bank))
        assertEquals(
            listOf(
                ImportInfo("./bankAccount", listOf("BankAccount", "BankAccountDTO")),
                ImportInfo("../user/userAccount", listOf("UserAccount", "UserAccountDTO")),
                ImportInfo("./ledger", listOf("Ledger", "LedgerDTO")),
            ),
            ts.getImportInfoForAllImportedTypesForRPC(rpc, bank),
        )
        assertEquals("com.example.user.Account", kt.getFullyQualifiedTypeNameForAttribute(owner))
        assertEquals("com.example.bank.Account", kt.getQualifiedNameForCustomTypeName((from.type as Type.Custom).name, bank))
    }
}
