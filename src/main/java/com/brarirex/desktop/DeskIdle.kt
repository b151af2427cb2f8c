package com.brarirex.desktop

import com.brarirex.desktop.data.DeskPrefs
import com.brarirex.prefs.Settings
import kotlinx.coroutines.flow.MutableStateFlow

// Desktop idle clock: [touch] records the time of the latest activity in [last].
object DeskIdle {
    /**
     * Volatile so a write from one thread is seen by other threads.
     */
    @Volatile var last = System.currentTimeMillis()
        private set
    fun touch() { last = System.currentTimeMillis() }
    val minutes = MutableStateFlow(0)

    /** Stores the auto-lock minutes (0 = off) and applies them at once. */
    fun setMinutes(s: Settings, value: Int) {
        DeskPrefs.setIdleLockMinutes(s, value)
        minutes.value = DeskPrefs.idleLockMinutes(s)
    }
}
