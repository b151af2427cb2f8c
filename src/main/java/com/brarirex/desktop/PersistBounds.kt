/*
 * Saves the window's size, position and maximized flag to preferences after a short pause.
 */
package com.brarirex.desktop

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import com.brarirex.desktop.data.DeskPrefs
import com.brarirex.prefs.Settings
import kotlinx.coroutines.delay

/** Debounced so drags/resizes don't save on every step. */
internal suspend fun persistBounds(
    settings: Settings,
    value: Triple<DpSize, WindowPosition, WindowPlacement>,
) {
    val (size, pos, placement) = value
    // If the calling coroutine is cancelled during this wait, nothing is saved.
    delay(600)
    val prev = DeskPrefs.bounds(settings)
    // Floating bounds keep dp values truncated to whole numbers (800.7 becomes 800), with a null x
    // and y when the position is unspecified. Any other placement only sets maximized on the
    // stored bounds, or on DEFAULT_SIZE with no position if none exist yet.
    if (placement == WindowPlacement.Floating) {
        DeskPrefs.saveBounds(
            settings,
            DeskPrefs.Bounds(
                width = size.width.value.toInt(),
                height = size.height.value.toInt(),
                x = pos.takeIf(WindowPosition::isSpecified)?.x?.value?.toInt(),
                y = pos.takeIf(WindowPosition::isSpecified)?.y?.value?.toInt(),
                maximized = false,
            ),
        )
    } else {
        // remember maximized, but keep the last restored size/position
        DeskPrefs.saveBounds(settings, (prev ?: DeskPrefs.Bounds(DEFAULT_SIZE.width.value.toInt(), DEFAULT_SIZE.height.value.toInt(), null, null, false)).copy(maximized = true))
    }
}
