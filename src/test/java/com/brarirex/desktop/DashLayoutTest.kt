/*
 * Checks the pure dashboard helpers with no UI running. These give the column count for a
 * work-area width, the column each card group lands in, whether a section's card shows under an
 * access gate, and the age text for a timestamp.
 */
package com.brarirex.desktop

import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.Access
import com.brarirex.ui.vm.UserRole
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DashLayoutTest {
    @Test
    fun columnsAndPlacementFollowTheWorkArea() {
        // Breakpoints at 720, 1080 and 1440: a width one below each keeps the lower count.
        assertEquals(listOf(1, 2, 2, 3, 3, 4), listOf(719, 720, 1079, 1080, 1439, 1440).map { dashColumns(it) })
        // Every group count over every column count: in range, in order, today first, and as many
        // columns used as can be.
        for (groups in 1..4) for (columns in 1..4) {
            // Column chosen for each group index, given the column and group counts.
            val placed = (0 until groups).map { dashPlace(it, columns, groups) }
            assertEquals(0, placed.first())
            assertEquals(placed.sorted(), placed)
            assertEquals(minOf(columns, groups), placed.distinct().size, "$groups groups over $columns columns: $placed")
        }
    }

    @Test
    fun cardsFollowTheirSectionAndGate() {
        val tailor = Access.forRole(UserRole.TAILOR)
        // A tailor's access shows Attendance but not FollowUp; with the second argument false,
        // even a manager gets no Attendance card.
        assertTrue(dashVisible(DeskSection.Attendance, true, tailor))
        assertFalse(dashVisible(DeskSection.FollowUp, true, tailor))
        assertFalse(dashVisible(DeskSection.Attendance, false, Access.MANAGER))
    }

    @Test
    fun freshnessSaysHowLongAgo() {
        // 59 minutes 59.999 seconds still reads as 59 minutes, so the text is truncated and not
        // rounded; digits come out in Persian.
        assertEquals("۵۹ دقیقه پیش", freshness(0, 59 * 60_000L + 59_999))
        assertEquals("۲ ساعت پیش", freshness(0, 2 * 3_600_000L))
        assertEquals("۳ روز پیش", freshness(0, 3 * 86_400_000L))
    }
}
