/*
 * Collects string constants naming template source folders and generated output folders, so every
 * piece of code that needs a folder can use one shared name. Each value is a bare folder name
 * rather than a path.
 */
package com.lormedex.eaglegen.generator.helpers

object FolderName {
  const val KOTLIN_TEMPLATE_FOLDER = "KOTLIN_SERVER"
  const val TYPESCRIPT_TEMPLATE_FOLDER = "TYPESCRIPT"
  const val REACT_TEMPLATE_FOLDER = "REACT_JS"
  const val RPC_TEMPLATE_FOLDER = "RPC"
  const val KOTLIN_OUTPUT_FOLDER: String = "kt-artifacts"
  const val REACT_OUTPUT_FOLDER: String = "fe-artifacts"
  const val RPC_OUTPUT_FOLDER: String = "generated-rpcs"
  const val FE_TEMPLATE_FOLDER = "FE"
  const val UISTRINGS_FE_OUTPUT_FOLDER = "fe-translation-artifacts"
  const val EMAIL_GENERATED_DIRECTORY_NAME = "email-artifacts"
  const val EMAIL_MJML_OUTPUT_FOLDER = "mjml"
  const val EMAIL_HTML_OUTPUT_FOLDER = "html"
  const val TYPESCRIPT_OUTPUT_FOLDER = "ts-artifacts"
  const val POSTMAN_OUTPUT_FOLDER = "postman-collections"
}
