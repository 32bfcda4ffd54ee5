/*
 * Collects commands through a builder lambda, then runs them in the order they were added once the
 * lambda returns.
 */
package com.lormedex.eaglegen.bootstrap.commands

/**
 * Because the constructor is private, bootstrapRunner is the only way to create and run one.
 */
class BootstrapRunner private constructor() {
    companion object {
        fun bootstrapRunner(run: BootstrapRunner.() -> Unit) {
            val runner = BootstrapRunner();
            runner.run();
            runner.execute();
        }
    }

    private val commands: MutableList<BootstrapCommand> = ArrayList();

    private fun execute() {
        for (command in commands) {
            command.invoke(this);
        }
    }

    fun addCommand(bootstrapCommand: BootstrapCommand) {
        commands.add(bootstrapCommand);
    }
}
