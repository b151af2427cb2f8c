package com.brarirex.util

/** Phone numbers as typed in the workshop (Afghan by default) in their international forms. */
object PhoneNumber {
    private const val COUNTRY = "93"

    /** `+93700123456` for `0700 123 456`, `۰۷۰۰۱۲۳۴۵۶`, `0093…` or `+93 (0) 700…`; null if not a number. */
    fun international(phone: String): String? {
        // Persian and Arabic-Indic digits count as digits; every other sign but a leading + is dropped.
        val digits = phone.mapNotNull { c -> Character.digit(c, 10).takeIf { it >= 0 } }.joinToString("")
        val plus = phone.trim().startsWith("+")
        val full = when {
            plus -> digits
            digits.startsWith("00") -> digits.drop(2)
            digits.startsWith("0") && digits.length == 10 -> COUNTRY + digits.drop(1)
            digits.length == 9 -> COUNTRY + digits
            digits.startsWith(COUNTRY) && digits.length == 11 -> digits
            else -> return null
        }
        // A trunk 0 written after the country code, as in "+93 (0) 700…", is not dialled.
        val dialled = if (full.startsWith(COUNTRY + "0")) COUNTRY + full.drop(COUNTRY.length + 1) else full
        return if (dialled.length in 8..15) "+$dialled" else null
    }

    /** The digits that wa.me takes, e.g. `93700123456`; null if not a number. */
    fun forWhatsApp(phone: String): String? = international(phone)?.drop(1)
}
