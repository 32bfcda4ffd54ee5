package com.lormedex.eagleGen.common

import com.lormedex.eaglegen.ast.crud.CRUD

fun checkIfDefaultValueIsNotNull(field: CRUD.Field): Boolean {
    return when (val type = field.type) {
        is CRUD.Type.Boolean -> { type.default != null }
        is CRUD.Type.Enum -> { type.default != null }
        is CRUD.Type.Int -> { type.default != null }
        is CRUD.Type.Long -> { type.default != null }
        is CRUD.Type.Double -> { type.default != null }
        is CRUD.Type.String -> { type.default != null }
        is CRUD.Type.Date -> false
        is CRUD.Type.Timestamp -> false
        is CRUD.Type.UUID -> false
        is CRUD.Type.Amount -> false
        null -> false
    }
}

/**
 * Retrieves the first capturing group from the regex match result, trimmed.
 * Index 1 is used rather than 0, since the zeroth group represents the entire match.
 */
fun MatchResult.getFirstGroup(): String =
    this.groupValues[1].trim()
