package com.lormedex.eaglegen.parser

// Name of the configuration file expected in the UI strings directory
const val CONFIGURATION_FILE_NAME = "configuration.yml"
