/*
 * EagleGeneratorException subclass whose constructor hands its file location and message to the
 * parent.
 */
package com.lormedex.eaglegen.generator.generators.exceptions

import com.lormedex.eaglegen.ast.FileLocation
import com.lormedex.eaglegen.generator.EagleGeneratorException

class UnsupportedLocaleInExcel(location: FileLocation, message: String) :
    EagleGeneratorException(location, message)
