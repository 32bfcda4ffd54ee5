package com.lormedex.eaglegen.generator.helpers.rpcGen

private const val MEMBER_ACCESS_OPERATOR = '.'
