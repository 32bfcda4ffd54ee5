package com.lormedex.leo.kedwig

/**
 * Represents one HTTP header
 *
 * @property name The name of the [Header]
 * @property value The value of the [Header]
 */
public data class Header(val name: String, val value: String)
