/*
 * Shift and break requests, whether scheduling or cancelling, all reach DeskReminderLoop through
 * the same poke() call.
 */
package com.brarirex.desktop.platform

import com.brarirex.platform.Reminders

/**
 * Desktop reminders: every change simply re-arms the in-process
 * [DeskReminderLoop].
 */
class DesktopReminders : Reminders {
    override fun scheduleShift(employee: String) { DeskReminderLoop.poke() }
    /**
     * Cancelling takes no separate path here; it triggers the same poke as scheduling.
     */
    override fun cancelShift(employee: String) { DeskReminderLoop.poke() }
    override fun scheduleBreak(id: Long, hour: Int, minute: Int) { DeskReminderLoop.poke() }
    override fun cancelBreak(id: Long) { DeskReminderLoop.poke() }
}
