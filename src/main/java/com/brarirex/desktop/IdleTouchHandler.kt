package com.brarirex.desktop

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputEventHandler

/** Initial input pass = observe only: events are not consumed, so children still handle them; we just see them first. */
val IdleTouchHandler: PointerInputEventHandler = {
    awaitPointerEventScope {
        while (true) {
            // Observes every pointer event, moves included, before children; never consumes
            // anything.
            awaitPointerEvent(PointerEventPass.Initial)
            DeskIdle.touch()
        }
    }
}
