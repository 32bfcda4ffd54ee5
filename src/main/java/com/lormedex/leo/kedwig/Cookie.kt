package com.lormedex.leo.kedwig

/**
 * Represents a [Http] `Cookie` value
 *
 * @property name The name or key of the [Cookie]
 * @property value The value of the [Cookie]
 * @property domain The domain of validity of the [Cookie]
 * @property path The path of the [Cookie]
 * @property expiresAt The expiry of the [Cookie]
 * @property httpOnly If `true` the [Cookie] must be a part of the `HTTP` communication
 * @property secure If `true` the [Cookie] must be a part of a `HTTPS` communication
 */
@ConsistentCopyVisibility
data class Cookie internal constructor(
    var name: String, var value: String, var domain: String?, var path: String?, var expiresAt: Long?, var httpOnly: Boolean, var secure: Boolean
)
