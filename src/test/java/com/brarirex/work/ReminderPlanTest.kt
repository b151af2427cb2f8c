/*
 * ReminderPlan decides which shift and break reminders are due at a given time. It leaves out any
 * reminder whose key is already in the shown set, so each reminder appears only once.
 */
package com.brarirex.work

import com.brarirex.data.entities.AttendanceRecord
import com.brarirex.data.entities.BreakTime
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ReminderPlanTest {
    private val visit = AttendanceRecord(id = 1, employee = "احمد", checkIn = 1_000_000L)
    /**
     * 1,000,000 + 28,800,000 − 600,000 = 29,200,000 ms, which is eight hours after check-in less
     * ten minutes.
     */
    private val due = visit.checkIn + 8 * 3_600_000L - 10 * 60_000L

    @Test
    fun `a shift is due ten minutes before eight hours, once`() {
        assertTrue(ReminderPlan.shifts(listOf(visit), due - 60_000L, emptySet()).isEmpty())
        val first = ReminderPlan.shifts(listOf(visit), due, emptySet()).single()
        assertTrue(first.text.contains("احمد"))
        // Later polls give the same key, so once shown it stays away.
        assertEquals(first, ReminderPlan.shifts(listOf(visit), due + 3_600_000L, emptySet()).single())
        assertTrue(ReminderPlan.shifts(listOf(visit), due + 60_000L, setOf(first.key)).isEmpty())
    }

    @Test
    fun `a break is due for a short while from its time while someone is inside, once a day`() {
        val tea = BreakTime(id = 7, title = "چای", hour = 10, minute = 0)
        val off = BreakTime(id = 8, title = "ناهار", hour = 9, minute = 0, enabled = false)
        val breaks = listOf(tea, off)
        // Minute 599 is one minute early. With 0 people inside, nothing is due.
        assertTrue(ReminderPlan.breaks(breaks, 599, 100, 3, emptySet()).isEmpty())
        assertTrue(ReminderPlan.breaks(breaks, 603, 100, 0, emptySet()).isEmpty())
        val shown = ReminderPlan.breaks(breaks, 603, 100, 3, emptySet()).single()
        assertTrue(shown.text.contains("چای"))
        // The last minute of the window still gives the same key.
        assertEquals(shown.key, ReminderPlan.breaks(breaks, 600 + ReminderPlan.BREAK_WINDOW_MIN - 1, 100, 1, emptySet()).single().key)
        assertTrue(ReminderPlan.breaks(breaks, 603, 100, 1, setOf(shown.key)).isEmpty())
        // Hours later (a workshop opened in the evening) the morning break is no longer due.
        assertTrue(ReminderPlan.breaks(breaks, 600 + ReminderPlan.BREAK_WINDOW_MIN, 100, 1, emptySet()).isEmpty())
        // 22*60+12 = 1332, which is 22:12, long after the window has closed.
        assertTrue(ReminderPlan.breaks(breaks, 22 * 60 + 12, 100, 1, emptySet()).isEmpty())
        // The next day the same break is due again.
        assertEquals(1, ReminderPlan.breaks(breaks, 603, 101, 3, setOf(shown.key)).size)
    }
}
