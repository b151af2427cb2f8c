/*
 * Adds Guide and About items to a window menu. Each item is enabled only when deskMenuBarCan
 * allows it for the inside flag and auth state, and a click navigates to its section through
 * DeskNav.
 */
package com.brarirex.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.window.MenuScope
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.AuthUi

internal class DeskMenuItems(
    private val nav: DeskNav,
    private val inside: Boolean,
    private val auth: AuthUi,
) {
    @Composable
    internal operator fun invoke(menu: MenuScope) {
        // remember(nav) keeps one click lambda across recompositions until nav changes, so the
        // item is not handed a new callback on every pass.
        menu.Item(
            DeskSection.Guide.title,
            enabled = deskMenuBarCan(inside, auth, DeskSection.Guide),
            onClick = remember(nav) { { nav.go(DeskSection.Guide) } },
        )
        menu.Item(
            DeskSection.About.title,
            enabled = deskMenuBarCan(inside, auth, DeskSection.About),
            onClick = remember(nav) { { nav.go(DeskSection.About) } },
        )
    }
}
