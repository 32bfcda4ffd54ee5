package com.lormedex.leo.types

/**
 * A well-formed e-mail address.
 *
 * @throws LeoInvalidLeoEmailIdException if [email] is not a well-formed address.
 */
class LeoEmailId(email: String) {
    val value: String = email

    init {
        if (!EMAIL_REGEX.matches(email)) throw LeoInvalidLeoEmailIdException("Invalid e-mail id: $email")
    }

    private companion object {
        // The "valid e-mail address" of the HTML standard: local part, "@", dot-separated labels.
        val EMAIL_REGEX = Regex(
            "[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?" +
                "(?:\\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*"
        )
    }
}
