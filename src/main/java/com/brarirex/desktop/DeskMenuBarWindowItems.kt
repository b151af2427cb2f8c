package com.brarirex.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.window.MenuScope
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.AuthUi

/**
 * Window menu content of the desktop menu bar: minimize, and a maximize / restore toggle whose
 * label follows the current placement.
 */
internal class DeskMenuBarWindowItems(
    private val state: WindowState,
) : @Composable (MenuScope) -> Unit {

    @Composable
    override fun invoke(scope: MenuScope) {
        scope.Item("کوچک کردن", onClick = remember(state) { { state.isMinimized = true } })
        // The label is read during composition, so it switches when the placement changes.
        scope.Item(
            if (state.placement == WindowPlacement.Maximized) "اندازه\u0654 قبلی" else "تمام\u200cصفحه",
            onClick = remember(state) {
                {
                    // The placement is read at click time, so the lambda that is remembered once
                    // still toggles correctly. Any placement other than Maximized, including
                    // fullscreen, becomes Maximized.
                    state.placement =
                        if (state.placement == WindowPlacement.Maximized) WindowPlacement.Floating
                        else WindowPlacement.Maximized
                }
            },
        )
    }
}

/** Whether a menu entry for [section] can be used: signed in, and the section is allowed. */
internal fun deskMenuBarCan(inside: Boolean, auth: AuthUi, section: DeskSection): Boolean =
    inside && auth.canAccessSection(section)
