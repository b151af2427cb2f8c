/*
 * Runs the desktop reminder loop on the ledger repository, and does nothing when the repository
 * lookup fails.
 */
package com.brarirex.desktop

import com.brarirex.desktop.data.DesktopLedger
import com.brarirex.desktop.platform.DeskReminderLoop
import com.brarirex.prefs.Settings

internal class ReminderLoop(private val settings: Settings) {
    suspend operator fun invoke() {
        DesktopLedger.repo().getOrNull()?.let { DeskReminderLoop.run(it, settings) }
    }
}
