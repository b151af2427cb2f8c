package com.brarirex.desktop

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
}
