/*
 * DSL marker keeping query builder lambdas from implicitly reaching outer marked receivers.
 */
package com.lormedex.leo.kedwig

@DslMarker
public annotation class QueryParametersDsl
