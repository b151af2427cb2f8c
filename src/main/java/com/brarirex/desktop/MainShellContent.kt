/*
 * Composes the signed-in shell. It looks up the ledger repository, reads the current auth state,
 * and renders Shell with the role and access under a density scaled by the navigator's zoom.
 */
package com.brarirex.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.brarirex.desktop.data.DesktopLedger
import com.brarirex.ui.vm.AuthUi
import com.brarirex.ui.vm.AuthViewModel

internal class MainShellContent(
    private val nav: DeskNav,
    private val authVm: AuthViewModel,
    private val authState: State<AuthUi>,
) {
    @Composable
    operator fun invoke() {
        // getOrNull turns a failed lookup into null, so Shell is still composed without a
        // repository.
        val repo = DesktopLedger.repo().getOrNull()
        val auth = authState.value
        // The menu bar's zoom scales the whole signed-in content.
        val density = LocalDensity.current
        // Only density is multiplied and fontScale is kept, so zoom 1.25 on density 2.0 gives 2.5.
        CompositionLocalProvider(LocalDensity provides Density(density.density * nav.zoom, density.fontScale)) {
            Shell(repo, auth.role, auth.access, nav, authVm)
        }
    }
}
