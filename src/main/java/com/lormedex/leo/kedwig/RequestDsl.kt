/*
 * DSL marker keeping nested request builder lambdas from implicitly using outer receivers.
 */
package com.lormedex.leo.kedwig

@DslMarker
public annotation class RequestDsl
