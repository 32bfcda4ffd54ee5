/*
 * Extension functions that turn a Clikt raw option into a java.nio Path with fixed checks. Input
 * variants require the path to exist and be readable. Output variants skip existence and
 * permission checks, so the target may be created later. Each variant is left nullable, given a
 * default, or made required, and all of them accept symlinks but never demand write access.
 */
package com.lormedex.eaglegen.cli.helpers

import com.github.ajalt.clikt.parameters.options.RawOption
import com.github.ajalt.clikt.parameters.options.default
import com.github.ajalt.clikt.parameters.options.required
import com.github.ajalt.clikt.parameters.types.path
import java.nio.file.Path

/**
 * Yields null when the option is absent; a file path is rejected.
 */
fun RawOption.outputDirectory() =
    path(
        mustExist = false,
        canBeFile = false,
        canBeDir = true,
        mustBeWritable = false,
        mustBeReadable = false,
        canBeSymlink = true
    )

/**
 * The default replaces an absent option; a given value must be an existing readable directory.
 */
fun RawOption.inputDirectoryWithDefaultPath(defaultPath: Path) =
    path(
        mustExist = true,
        canBeFile = false,
        canBeDir = true,
        mustBeWritable = false,
        mustBeReadable = true,
        canBeSymlink = true
    ).default(defaultPath)

fun RawOption.outputDirectoryWithDefaultPath(defaultPath: Path) =
    path(
        mustExist = false,
        canBeFile = false,
        canBeDir = true,
        mustBeWritable = false,
        mustBeReadable = false,
        canBeSymlink = true
    ).default(defaultPath)

/**
 * Clikt fails parsing with a usage error when this option is missing.
 */
fun RawOption.inputFileRequired() =
    path(
        mustExist = true,
        canBeFile = true,
        canBeDir = false,
        mustBeWritable = false,
        mustBeReadable = true,
        canBeSymlink = true
    ).required()

/**
 * A path naming a directory is rejected, but a missing file is allowed.
 */
fun RawOption.outputFileRequired() =
    path(
        mustExist = false,
        canBeFile = true,
        canBeDir = false,
        mustBeWritable = false,
        mustBeReadable = false,
        canBeSymlink = true
    ).required()

fun RawOption.inputDirectoryRequired() =
    path(
        mustExist = true,
        canBeFile = false,
        canBeDir = true,
        mustBeWritable = false,
        mustBeReadable = true,
        canBeSymlink = true
    ).required()

fun RawOption.outputDirectoryRequired() =
    path(
        mustExist = false,
        canBeFile = false,
        canBeDir = true,
        mustBeWritable = false,
        mustBeReadable = false,
        canBeSymlink = true
    ).required()

fun RawOption.inputFileWithDefaultPath(defaultPath: Path) =
    path(
        mustExist = true,
        canBeFile = true,
        canBeDir = false,
        mustBeWritable = false,
        mustBeReadable = true,
        canBeSymlink = true
    ).default(defaultPath)

/**
 * Same checks as inputFileRequired, but yields null instead of failing when absent.
 */
fun RawOption.inputFile() =
    path(
        mustExist = true,
        canBeFile = true,
        canBeDir = false,
        mustBeWritable = false,
        mustBeReadable = true,
        canBeSymlink = true
    )
