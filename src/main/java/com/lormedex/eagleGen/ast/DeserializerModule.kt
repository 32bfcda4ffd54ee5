/*
 * Builds one Jackson module that binds custom deserializers to six AST types from the CRUD, UI
 * string and RPC packages; an ObjectMapper that registers it parses those types with these
 * deserializers.
 */
package com.lormedex.eaglegen.ast

import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.module.kotlin.addDeserializer
import com.lormedex.eaglegen.ast.crud.CRUD
import com.lormedex.eaglegen.ast.crud.deserializer.AttributeDeserializer
import com.lormedex.eaglegen.ast.crud.deserializer.CRUDFieldDeserializer
import com.lormedex.eaglegen.ast.crud.deserializer.ReferenceFieldDeserializer
import com.lormedex.eaglegen.ast.rpcGen.Attribute
import com.lormedex.eaglegen.ast.rpcGen.RPC
import com.lormedex.eaglegen.ast.rpcGen.deserializer.RPCAttributeDeserializer
import com.lormedex.eaglegen.ast.rpcGen.deserializer.RPCErrorDeserializer
import com.lormedex.eaglegen.ast.uiStrings.UIString
import com.lormedex.eaglegen.ast.uiStrings.deserializer.UIStringDeserializer

/**
 * Each addDeserializer call returns the same SimpleModule, so the chain yields one module; the
 * bare Attribute here is the rpcGen type, separate from CRUD.WebUI.Attribute.
 */
val deserializerModule =
    SimpleModule()
    .addDeserializer(CRUD.Field::class, CRUDFieldDeserializer())
    .addDeserializer(CRUD.DB.Field.Reference.Field::class, ReferenceFieldDeserializer())
    .addDeserializer(CRUD.WebUI.Attribute::class, AttributeDeserializer())
    .addDeserializer(UIString::class, UIStringDeserializer())
    .addDeserializer(Attribute::class, RPCAttributeDeserializer())
    .addDeserializer(RPC.Error::class, RPCErrorDeserializer())
