/*
 * Gives typed, named access to values kept in a string-keyed mutable map, so code can store a
 * project, generator, validator, config or path under one fixed key and read it back with its
 * type. Each accessor pair uses one private key constant: the setter puts the value, replacing any
 * earlier one, and the getter casts what it finds. Values must therefore be set before they are
 * read, and each key must hold only its own type.
 */
package com.lormedex.eaglegen.cli.helpers

import com.lormedex.eaglegen.ast.CRUDProject
import com.lormedex.eaglegen.ast.CommentServiceProject
import com.lormedex.eaglegen.ast.EmailProject
import com.lormedex.eaglegen.ast.FileServiceProject
import com.lormedex.eaglegen.ast.RPCProject
import com.lormedex.eaglegen.ast.UIStringsProject
import com.lormedex.eaglegen.bootstrap.ProjectConfig
import com.lormedex.eaglegen.generator.CRUDGenerator
import com.lormedex.eaglegen.generator.CommentServiceGenerator
import com.lormedex.eaglegen.generator.EmailGenerator
import com.lormedex.eaglegen.generator.FileServiceGenerator
import com.lormedex.eaglegen.validator.UIStringsValidator
import java.nio.file.Path

/**
 * Each key string must stay distinct, since two accessors sharing one would overwrite each other's
 * values.
 */
private const val CRUD_PROJECT = "crudProject"
private const val CRUD_GENERATOR = "crudGenerator"
private const val UISTRINGS_PROJECT = "uiStringsProject"
private const val UISTRINGS_VALIDATOR = "uiStringsValidator"
private const val FILE_SERVICE_PROJECT = "fileServiceProject"
private const val FILE_SERVICE_GENERATOR = "fileServiceGenerator"
private const val BOOTSTRAP_PROJECT_CONFIG = "projectConfig"
private const val COMMENT_SERVICE_PROJECT = "commentServiceProject"
private const val EMAIL_GENERATOR = "emailGenerator"
private const val EMAIL_PROJECT = "emailProject"
private const val COMMENT_SERVICE_GENERATOR = "commentServiceGenerator"
private const val RPC_PROJECT_INPUT_DIRECTORY = "rpcProjectInputDirectory"
private const val RPC_PROJECT_OUTPUT = "rpcProjectOutput"
private const val RPC_PROJECT = "rpcProject"

/**
 * The receiver is in-projected, so any map able to hold Any values fits; reads come back as Any?
 * and are cast here.
 */
var MutableMap<String, in Any>.crudProject: CRUDProject
	get() {
		// A missing key makes this cast fail with an exception instead of returning null, and a
		// value of another type gives ClassCastException.
		return get(CRUD_PROJECT) as CRUDProject
	}
	set(value) {
		put(CRUD_PROJECT, value)
	}

var MutableMap<String, in Any>.crudGenerator: CRUDGenerator
	get() {
		return get(CRUD_GENERATOR) as CRUDGenerator
	}
	set(value) {
		put(CRUD_GENERATOR, value)
	}

/**
 * Reads the same key as uiStringsProject but yields null when nothing has been stored, letting
 * callers check before using the non-null accessor.
 */
val MutableMap<String, in Any>.nullableUIStringsProject: UIStringsProject?
	get() {
		return get(UISTRINGS_PROJECT) as UIStringsProject?
	}

var MutableMap<String, in Any>.uiStringsProject: UIStringsProject
	get() {
		return get(UISTRINGS_PROJECT) as UIStringsProject
	}
	set(value) {
		put(UISTRINGS_PROJECT, value)
	}

var MutableMap<String, in Any>.uiStringsValidator: UIStringsValidator
	get() {
		return get(UISTRINGS_VALIDATOR) as UIStringsValidator
	}
	set(value) {
		put(UISTRINGS_VALIDATOR, value)
	}

var MutableMap<String, in Any>.fileServiceProject: FileServiceProject
	get() {
		return get(FILE_SERVICE_PROJECT) as FileServiceProject
	}
	set(value) {
		put(FILE_SERVICE_PROJECT, value)
	}

var MutableMap<String, in Any>.fileServiceGenerator: FileServiceGenerator
	get() {
		return get(FILE_SERVICE_GENERATOR) as FileServiceGenerator
	}
	set(value) {
		put(FILE_SERVICE_GENERATOR, value)
	}

/**
 * Stored under the key string projectConfig, which does not match the property name.
 */
var MutableMap<String, in Any>.bootstrapProjectConfig: ProjectConfig
	get() {
		return get(BOOTSTRAP_PROJECT_CONFIG) as ProjectConfig
	}
	set(value) {
		put(BOOTSTRAP_PROJECT_CONFIG, value)
	}

var MutableMap<String, in Any>.commentServiceProject: CommentServiceProject
	get() {
		return get(COMMENT_SERVICE_PROJECT) as CommentServiceProject
	}
	set(value) {
		put(COMMENT_SERVICE_PROJECT, value)
	}

var MutableMap<String, in Any>.emailGenerator: EmailGenerator
	get() {
		return get(EMAIL_GENERATOR) as EmailGenerator
	}
	set(value) {
		put(EMAIL_GENERATOR, value)
	}

var MutableMap<String, in Any>.emailProject: EmailProject
	get() {
		return get(EMAIL_PROJECT) as EmailProject
	}
	set(value) {
		put(EMAIL_PROJECT, value)
	}

var MutableMap<String, in Any>.commentServiceGenerator: CommentServiceGenerator
	get() {
		return get(COMMENT_SERVICE_GENERATOR) as CommentServiceGenerator
	}
	set(value) {
		put(COMMENT_SERVICE_GENERATOR, value)
	}

/**
 * Paths are stored like any other value, and reading one before it is set throws just as the
 * project accessors do.
 */
var MutableMap<String, in Any>.rpcProjectOutput: Path
	get() {
		return get(RPC_PROJECT_OUTPUT) as Path
	}
	set(value) {
		put(RPC_PROJECT_OUTPUT, value)
	}

var MutableMap<String, in Any>.rpcProject: RPCProject
	get() {
		return get(RPC_PROJECT) as RPCProject
	}
	set(value) {
		put(RPC_PROJECT, value)
	}

var MutableMap<String, in Any>.rpcProjectInputDirectory: Path
	get() {
		return get(RPC_PROJECT_INPUT_DIRECTORY) as Path
	}
	set(value) {
		put(RPC_PROJECT_INPUT_DIRECTORY, value)
	}
