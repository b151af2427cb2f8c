/*
 * international turns the different ways a local number is typed, including Persian digits,
 * separators, (0) and a 00 prefix, into the +93 form. It keeps another country's code. forWhatsApp
 * drops the plus. Numbers that are too short or blank give null.
 */
package com.brarirex.util

import kotlin.test.assertEquals
import kotlin.test.assertNull
import org.junit.jupiter.api.Test

class PhoneNumberTest {
    @Test
    fun `the ways a number is typed give one international form`() {
        for (typed in listOf("0700 123 456", "۰۷۰۰-۱۲۳-۴۵۶", "700123456", "+93 (0) 700 123 456", "0093700123456", "93700123456")) {
            assertEquals("+93700123456", PhoneNumber.international(typed), typed)
        }
        assertEquals("+989121234567", PhoneNumber.international("+98 912 123 4567"))
        assertEquals("93700123456", PhoneNumber.forWhatsApp("0700123456"))
        assertNull(PhoneNumber.international("12345"))
        assertNull(PhoneNumber.forWhatsApp(" "))
    }
}
