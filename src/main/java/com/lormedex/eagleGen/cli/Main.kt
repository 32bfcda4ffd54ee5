/*
 * Assembles the full command tree and passes the raw arguments to it. The root EagleGen command
 * gets eight groups. Six of them have a Validate and a Generate subcommand. In CRUD, FileService,
 * CommentService and RPCGen, that Generate holds one further subcommand per output target.
 * Database and Bootstrap hold only leaf commands. Control passes from main into Clikt, which picks
 * the command path from the arguments and runs each command on that path from the root down, so a
 * group's run executes before its chosen subcommand's.
 */
package com.lormedex.eaglegen.cli

import com.github.ajalt.clikt.core.main
import com.github.ajalt.clikt.core.subcommands
import com.lormedex.eaglegen.cli.subcommands.Bootstrap
import com.lormedex.eaglegen.cli.subcommands.CRUD
import com.lormedex.eaglegen.cli.subcommands.CommentService
import com.lormedex.eaglegen.cli.subcommands.Database
import com.lormedex.eaglegen.cli.subcommands.Email
import com.lormedex.eaglegen.cli.subcommands.FileService
import com.lormedex.eaglegen.cli.subcommands.RPCGen
import com.lormedex.eaglegen.cli.subcommands.UIStrings
import com.lormedex.eaglegen.cli.subcommands.bootstrap.generateArtifacts.GenerateEagleCode
import com.lormedex.eaglegen.cli.subcommands.bootstrap.generateArtifacts.GenerateKTArtifacts
import com.lormedex.eaglegen.cli.subcommands.bootstrap.generateArtifacts.GenerateTSArtifacts
import com.lormedex.eaglegen.cli.subcommands.bootstrap.rpcGen.RunRPCGen
import com.lormedex.eaglegen.cli.subcommands.commentService.generate.React
import com.lormedex.eaglegen.cli.subcommands.crud.Generate
import com.lormedex.eaglegen.cli.subcommands.crud.Validate
import com.lormedex.eaglegen.cli.subcommands.crud.generate.KotlinServer
import com.lormedex.eaglegen.cli.subcommands.crud.generate.ReactJS
import com.lormedex.eaglegen.cli.subcommands.database.ResetDevDocker
import com.lormedex.eaglegen.cli.subcommands.database.RestartDevDocker
import com.lormedex.eaglegen.cli.subcommands.database.RunFlywayMigrate
import com.lormedex.eaglegen.cli.subcommands.database.StartDevDocker
import com.lormedex.eaglegen.cli.subcommands.database.StopDevDocker
import com.lormedex.eaglegen.cli.subcommands.fileService.generate.TS
import com.lormedex.eaglegen.cli.subcommands.rpcGen.generate.Dart
import com.lormedex.eaglegen.cli.subcommands.rpcGen.generate.Kotlin
import com.lormedex.eaglegen.cli.subcommands.rpcGen.generate.PGRPC
import com.lormedex.eaglegen.cli.subcommands.rpcGen.generate.Postman
import com.lormedex.eaglegen.cli.subcommands.rpcGen.generate.Swift
import com.lormedex.eaglegen.cli.subcommands.rpcGen.generate.TypeScript
import com.lormedex.eaglegen.cli.subcommands.uiStrings.FromExcel
import com.lormedex.eaglegen.cli.subcommands.uiStrings.ToExcel

/**
 * Run the application!
 */
fun main(args: Array<String>) {
    // Several groups reuse the simple names Validate, Generate and KotlinServer. Only the CRUD
    // versions are imported, so every other one is written with its full package path. A new
    // subcommand whose simple name matches an existing import must be qualified the same way, or
    // it will silently resolve to the imported class. Clikt lists subcommands in help in the order
    // they are registered here. Clikt's main parses args and runs the matched chain. On a usage
    // error or a thrown PrintMessage, it prints the message and exits the process instead of
    // returning to the caller.
    EagleGen()
        .subcommands(
            CRUD().subcommands(
                Validate(),
                Generate().subcommands(
                    KotlinServer(),
                    ReactJS()
                )
            ),
            Email().subcommands(
                com.lormedex.eaglegen.cli.subcommands.email.Validate(),
                com.lormedex.eaglegen.cli.subcommands.email.Generate()
            ),
            UIStrings().subcommands(
                com.lormedex.eaglegen.cli.subcommands.uiStrings.Validate(),
                com.lormedex.eaglegen.cli.subcommands.uiStrings.Generate(),
                FromExcel(),
                ToExcel()
            ),
            FileService().subcommands(
                com.lormedex.eaglegen.cli.subcommands.fileService.Validate(),
                com.lormedex.eaglegen.cli.subcommands.fileService.Generate().subcommands(
                    com.lormedex.eaglegen.cli.subcommands.fileService.generate.KotlinServer(),
                    TS()
                )
            ),
            CommentService().subcommands(
                com.lormedex.eaglegen.cli.subcommands.commentService.Validate(),
                com.lormedex.eaglegen.cli.subcommands.commentService.Generate().subcommands(
                    com.lormedex.eaglegen.cli.subcommands.commentService.generate.KotlinServer(),
                    React()
                )
            ),
            Database().subcommands(
                StartDevDocker(),
                StopDevDocker(),
                RestartDevDocker(),
                ResetDevDocker(),
                RunFlywayMigrate()
            ),
            RPCGen().subcommands(
                com.lormedex.eaglegen.cli.subcommands.rpcGen.Validate(),
                com.lormedex.eaglegen.cli.subcommands.rpcGen.Generate().subcommands(
                    Dart(),
                    Kotlin(),
                    Postman(),
                    Swift(),
                    TypeScript(),
                    PGRPC()
                )
            ),
            Bootstrap().subcommands(
                GenerateEagleCode(),
                GenerateKTArtifacts(),
                GenerateTSArtifacts(),
                RunRPCGen()
            )
        )
        .main(args)
}
