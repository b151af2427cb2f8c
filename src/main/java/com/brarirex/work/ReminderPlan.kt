package com.brarirex.work

import com.brarirex.data.entities.AttendanceRecord
import com.brarirex.data.entities.BreakTime

/**
 * Which shift and break reminders are due. Each has a key that stays the same for as long as the
 * same reminder would be due, so a key once shown (in [shifts]' and [breaks]' `shown`) never
 * comes back.
 */
object ReminderPlan {
    data class Due(val key: String, val title: String, val text: String)

    /** A shift is near its end ten minutes before eight hours have passed since check-in. */
    const val SHIFT_REMIND_MS = 8 * 3_600_000L - 10 * 60_000L

    /** The open visits among [open] that are near their end at [now]; one reminder per visit. */
    fun shifts(open: List<AttendanceRecord>, now: Long, shown: Set<String>): List<Due> =
        open.filter { now - it.checkIn >= SHIFT_REMIND_MS }
            .map { Due("shift|${it.employee}|${it.checkIn}", "پایانِ نوبت", "ده دقیقه تا پایانِ هشت ساعت کارِ ${it.employee} مانده است.") }
            .filterNot { it.key in shown }

    /** How many minutes from its time a break stays due; the loop looks every 30 s. */
    const val BREAK_WINDOW_MIN = 5

    /**
     * The enabled breaks whose time of day came within the last [BREAK_WINDOW_MIN] minutes of
     * [minuteOfDay] on [epochDay], while [inside] people are in; one reminder per break a day.
     */
    fun breaks(breaks: List<BreakTime>, minuteOfDay: Int, epochDay: Long, inside: Int, shown: Set<String>): List<Due> =
        if (inside <= 0) emptyList()
        else breaks.filter { it.enabled && minuteOfDay - (it.hour * 60 + it.minute) in 0 until BREAK_WINDOW_MIN }
            .map { Due("break|${it.id}|$epochDay", "وقتِ استراحت", "وقتِ ${it.title} است.") }
            .filterNot { it.key in shown }
}
