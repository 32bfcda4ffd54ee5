/*
 * Collects cookies as `Cookie` headers whose value is `name=value`, and is itself the delegated
 * header list.
 */
package com.lormedex.leo.kedwig

@CookiesDsl
class CookiesBuilder(
    storage: ArrayList<Header> = ArrayList()
) : MutableList<Header> by storage {

    fun cookie(name: String, value: String) {
        add(Header("Cookie", "$name=$value"))
    }

    infix fun String.to(value: String) {
        add(Header("Cookie", "$this=$value"))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CookiesBuilder) return false
        if (size != other.size) return false

        return (0 until size).none { get(it) != other[it] }
    }

    /**
     * A constant per class, so builders that are equal by content always share a hash.
     */
    override fun hashCode(): Int = this::class.java.hashCode()

}
