package com.brarirex.desktop

import androidx.compose.ui.window.FrameWindowScope
import java.awt.Dimension

private class MainWindowMinSize(private val window: FrameWindowScope) {
    suspend operator fun invoke() {
        val screen = usableScreen()
        // Capped by the usable screen, so a 1024×600 screen gives a 1024×600 minimum.
        window.window.minimumSize = Dimension(
            1100.coerceAtMost(screen.width),
            700.coerceAtMost(screen.height),
        )
    }
}
