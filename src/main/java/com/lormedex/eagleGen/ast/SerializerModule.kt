/*
 * Jackson module that makes any mapper registering it write UIString values through
 * UIStringSerializer.
 */
package com.lormedex.eaglegen.ast

import com.fasterxml.jackson.databind.module.SimpleModule
import com.lormedex.eaglegen.ast.uiStrings.UIString
import com.lormedex.eaglegen.ast.uiStrings.serializer.UIStringSerializer

val serializerModule = SimpleModule()
    .addSerializer(UIString::class.java, UIStringSerializer()
)
