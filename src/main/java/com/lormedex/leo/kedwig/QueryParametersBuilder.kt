/*
 * Collects query parameters as an ordered list of name-value pairs, through either the infix to
 * form or queryParameter; both append to the delegated list storage, so order and duplicates are
 * kept.
 */
package com.lormedex.leo.kedwig

@QueryParametersDsl
public class QueryParametersBuilder(
    storage: ArrayList<QueryParameter> = ArrayList(),
) : MutableList<QueryParameter> by storage {
    public infix fun String.to(value: String) {
        this@QueryParametersBuilder.add(QueryParameter(this, value))
    }

    public fun queryParameter(name: String, value: String) {
        this@QueryParametersBuilder.add(QueryParameter(name, value))
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is QueryParametersBuilder) return false

        if (this.size != other.size) {
            return false
        } else {
            for (index in 0..<this.size) {
                if (this.get(index) != other.get(index)) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * Every builder hashes the same, which stays consistent with the order-sensitive element-wise
     * equals above.
     */
    public override fun hashCode(): Int = javaClass.hashCode()
}
