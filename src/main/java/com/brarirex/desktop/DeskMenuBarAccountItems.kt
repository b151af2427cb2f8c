package com.brarirex.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.window.MenuScope
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.AuthUi
import com.brarirex.ui.vm.AuthViewModel

/**
 * Menu content of the desktop menu bar with the backup and settings entries and the logout item.
 * Each entry is enabled only when the signed-in user may open its section.
 */
internal class DeskMenuBarAccountItems(
    private val nav: DeskNav,
    private val inside: Boolean,
    private val authVm: AuthViewModel,
    private val auth: AuthUi,
) : @Composable (MenuScope) -> Unit {

    // Whether the menu entry for a section can be used right now.
    private fun can(section: DeskSection): Boolean = inside && auth.canAccessSection(section)

    @Composable
    override fun invoke(scope: MenuScope) {
        // remember keyed on nav keeps one click lambda across recompositions and makes a new one
        // only when nav changes.
        scope.Item("پشتیبان و بازیابی", enabled = can(DeskSection.Backup),
            onClick = remember(nav) { { nav.go(DeskSection.Backup) } })
        scope.Item("تنظیمات", enabled = can(DeskSection.Settings),
            onClick = remember(nav) { { nav.go(DeskSection.Settings) } })
        scope.Separator()
        // Logout checks only inside, not section access, so any signed-in user can log out
        // whatever their role.
        scope.Item("خروج از حساب", enabled = inside, onClick = remember(authVm) { { authVm.logout() } })
    }
}
