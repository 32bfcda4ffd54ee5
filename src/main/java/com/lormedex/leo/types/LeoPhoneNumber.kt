package com.lormedex.leo.types

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * A valid phone number written as "+<country code><number>".
 *
 * @param phoneNumber The number, starting with "+".
 * @param allowedCountries ISO 3166 region codes (e.g. "IN"); when non-empty the number must belong
 * to one of them.
 * @throws LeoInvalidLeoPhoneNumberException if the number is malformed, invalid or of a region not
 * allowed.
 */
class LeoPhoneNumber(phoneNumber: String, allowedCountries: List<String> = emptyList()) {
    val value: String = phoneNumber

    init {
        val phoneNumberUtil = PhoneNumberUtil.getInstance()
        val parsed = try {
            phoneNumberUtil.parse(phoneNumber, null)
        } catch (e: NumberParseException) {
            throw LeoInvalidLeoPhoneNumberException("Phone number cannot be parsed: $phoneNumber", e)
        }
        if (!phoneNumberUtil.isValidNumber(parsed)) {
            throw LeoInvalidLeoPhoneNumberException("Phone number is not valid: $phoneNumber")
        }
        val region = phoneNumberUtil.getRegionCodeForNumber(parsed)
        if (allowedCountries.isNotEmpty() && region !in allowedCountries) {
            throw LeoInvalidLeoPhoneNumberException("Phone number $phoneNumber is of $region, not of $allowedCountries")
        }
    }

    override fun equals(other: Any?): Boolean = other is LeoPhoneNumber && value == other.value

    override fun hashCode(): Int = value.hashCode()
}
