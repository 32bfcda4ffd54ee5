package com.lormedex.leo.kedwig

/**
 * Internal 4-tuple (quadruple) data class.
 *
 * @param t1 The first element of the tuple.
 * @param t2 The second element of the tuple.
 * @param t3 The third element of the tuple.
 * @param t4 The fourth element of the tuple.
 */
internal data class NTuple4<out T1, out T2, out T3, out T4>(
    public val t1: T1,
    public val t2: T2,
    public val t3: T3,
    public val t4: T4,
)
