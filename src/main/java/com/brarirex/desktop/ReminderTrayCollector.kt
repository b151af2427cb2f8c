package com.brarirex.desktop

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.window.Notification
import androidx.compose.ui.window.TrayState
import com.brarirex.work.ReminderPlan
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

/** Raw reminder due-events → a desktop tray notification: waits until [showing] is true,
 *  then after a short delay sends the notification. */
internal class ReminderTrayCollector(
    private val trayState: TrayState,
    private val showing: State<Boolean>,
) : FlowCollector<ReminderPlan.Due> {
    override suspend fun emit(due: ReminderPlan.Due) {
        // Suspends until showing is true, returning at once if it already is. Later due-events
        // wait behind this one.
        snapshotFlow { showing.value }.first { it }
        delay(300)
        trayState.sendNotification(Notification(due.title, due.text, Notification.Type.Info))
    }
}
