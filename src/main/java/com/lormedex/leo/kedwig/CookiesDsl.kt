/*
 * Marks the cookie DSL scope, blocking implicit calls to outer receivers.
 */
package com.lormedex.leo.kedwig

@DslMarker
@Retention(AnnotationRetention.RUNTIME)
annotation class CookiesDsl
