/*
 * Extension predicates check a whole string against one casing regex each. Regex.matches requires
 * the entire input to match, so patterns that lack a start or end anchor still test the full
 * string.
 */
package com.lormedex.eaglegen.ast.helpers

/**
 * Used to check for specific casing rules used by AST.
 */
private val KT_PACKAGE_NAME = Regex("^[a-z][a-z0-9_]*(\\.[a-z][a-zA-Z0-9_]*)+[0-9a-zA-Z_]\$")
private val TS_PACKAGE_NAME_CASE = Regex("^@[a-z0-9]+(-[a-z0-9]+)*(\\/[a-z0-9]+(-[a-z0-9]+)*)*")
private val KEBAB_CASE = Regex("[a-z0-9]+(?:-[a-z0-9]+)*")
/**
 * The lookahead requires at least one lowercase letter, so "UserId" passes but "ID" fails.
 */
private val PASCAL_CASE = Regex("^[A-Z](?=.*[a-z])[a-zA-Z0-9]*$")
private val CAMEL_CASE = Regex("^[a-z](([a-z0-9]?[A-Z]?)*)\$")
private val SCREAMING_SNAKE_CASE = Regex("^[A-Z][A-Z0-9_]*\$")

fun String.isPascalCase(): Boolean = PASCAL_CASE.matches(this)

fun String.isKtPackageCase(): Boolean = KT_PACKAGE_NAME.matches(this)

fun String.isTsPackageCase(): Boolean = TS_PACKAGE_NAME_CASE.matches(this)

fun String.isKebabCase(): Boolean = KEBAB_CASE.matches(this)

fun String.isCamelCase(): Boolean = CAMEL_CASE.matches(this)

fun String.isScreamingSnakeCase(): Boolean = SCREAMING_SNAKE_CASE.matches(this)
