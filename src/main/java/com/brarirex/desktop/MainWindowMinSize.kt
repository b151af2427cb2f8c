/*
 * Sets the window's minimum size to MIN_W by MIN_H, each capped at the usable screen's width or
 * height.
 */
package com.brarirex.desktop

import androidx.compose.ui.window.FrameWindowScope
import java.awt.Dimension

internal class MainWindowMinSize(private val window: FrameWindowScope) {
    suspend operator fun invoke() {
        val screen = usableScreen()
        window.window.minimumSize = Dimension(
            MIN_W.coerceAtMost(screen.width),
            MIN_H.coerceAtMost(screen.height),
        )
    }
}
