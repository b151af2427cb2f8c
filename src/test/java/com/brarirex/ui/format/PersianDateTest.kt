/*
 * Checks that PersianDate converts Gregorian days to Persian dates on fixed known pairs, including
 * the last day of a leap year and of a common year, and that its formatters write Persian digits,
 * month names and grouped amounts.
 */
package com.brarirex.ui.format

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import kotlin.test.assertEquals
import org.junit.jupiter.api.Test

class PersianDateTest {
    @Test
    fun `known days convert, across leap years`() {
        // 2025-03-20 is day 30 of month 12, so 1403 is a leap year, while 2023-03-20 is day 29 of
        // month 12 in 1401, a common year.
        val known = mapOf(
            "2024-03-20" to PersianDate(1403, 1, 1),
            "2025-03-20" to PersianDate(1403, 12, 30),
            "2025-03-21" to PersianDate(1404, 1, 1),
            "2023-03-20" to PersianDate(1401, 12, 29),
            "2024-09-22" to PersianDate(1403, 7, 1),
            "2000-01-01" to PersianDate(1378, 10, 11),
            "1979-02-11" to PersianDate(1357, 11, 22),
        )
        known.forEach { (day, want) -> assertEquals(want, PersianDate.of(LocalDate.parse(day)), day) }
    }

    @Test
    fun `formats use Persian digits`() {
        // The instant is built in the system zone, so formatting must read it back in that zone to
        // show 14:05.
        val at = LocalDateTime.of(2024, 3, 20, 14, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        assertEquals("۱۴۰۳/۰۱/۰۱ ۱۴:۰۵", PersianDate.shortWithTime(at))
        assertEquals("۱ حمل ۱۴۰۳", PersianDate.long(at))
        assertEquals("۱۴۰۳-۰۱-۰۱", PersianDate(1403, 1, 1).formatPersian(dash = true))
        // afn groups thousands with the Arabic thousands separator and adds the currency word
        // after the number.
        assertEquals("۱٬۲۰۰ افغانی", afn(1200))
    }
}
