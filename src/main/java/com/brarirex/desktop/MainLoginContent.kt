/*
 * Shows LoginScreen for the given view model with a completion callback that does nothing.
 */
package com.brarirex.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.brarirex.ui.screens.LoginScreen
import com.brarirex.ui.vm.AuthViewModel

/** Renders the sign-in screen. */
internal class MainLoginContent(private val authVm: AuthViewModel) {
    @Composable
    operator fun invoke() {
        // Remembered so the empty callback keeps one identity across recompositions.
        val onDone = remember { {} }
        LoginScreen(authVm, onDone = onDone)
    }
}
