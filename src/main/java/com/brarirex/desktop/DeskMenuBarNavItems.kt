package com.brarirex.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyShortcut
import androidx.compose.ui.window.MenuScope
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.AuthUi

/**
 * Navigation menu content of the desktop menu bar: the search palette (Meta+K), then one item
 * per main section, each enabled only when the signed-in user may open it.
 */
internal class DeskMenuBarNavItems(
    private val inside: Boolean,
    private val nav: DeskNav,
    private val auth: AuthUi,
) : @Composable (MenuScope) -> Unit {

    // Whether the menu entry for a section can be used right now.
    private fun can(section: DeskSection): Boolean = inside && auth.canAccessSection(section)

    /**
     * Items appear in the order they are emitted: the palette, a separator, then the sections.
     */
    @Composable
    override fun invoke(scope: MenuScope) {
        // The same palette the shell opens with its keyboard shortcut.
        scope.Item(
            "جست\u200cوجو\u2026",
            enabled = inside,
            onClick = remember(nav) { { nav.palette = true } },
            shortcut = KeyShortcut(Key.K, meta = true),
        )
        scope.Separator()
        // The list order is the menu order. Only these sections get an entry here.
        val sections = listOf(
            DeskSection.Dashboard,
            DeskSection.Home,
            DeskSection.ActionCenter,
            DeskSection.WorkshopLink,
            DeskSection.OrderSearch,
        )
        // The list is fixed, so each remember keeps the same position between recompositions.
        // Keying on section as well stops an item from reusing another section's click handler.
        sections.forEach { section ->
            scope.Item(
                section.title,
                enabled = can(section),
                onClick = remember(nav, section) { { nav.go(section) } },
            )
        }
    }
}
