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

    /**
     * The enabled breaks whose time of day has come by [minuteOfDay] on [epochDay], while [inside]
     * people are in; one reminder per break a day.
     */
    fun breaks(breaks: List<BreakTime>, minuteOfDay: Int, epochDay: Long, inside: Int, shown: Set<String>): List<Due> =
        if (inside <= 0) emptyList()
        else breaks.filter { it.enabled && it.hour * 60 + it.minute <= minuteOfDay }
            .map { Due("break|${it.id}|$epochDay", "وقتِ استراحت", "وقتِ ${it.title} است.") }
            .filterNot { it.key in shown }
}
