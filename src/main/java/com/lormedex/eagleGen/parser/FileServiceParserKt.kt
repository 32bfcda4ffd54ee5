package com.lormedex.eaglegen.parser

// Expected name of the file service metadata file
const val FILE_SERVICE_METADATA_FILE_NAME = "file-service.yml"
