/*
 * Copies the login state into the navigator, closes the palette on sign-out, and moves to the
 * dashboard when a different user or role signs in.
 */
package com.brarirex.desktop

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.vm.AuthUi

internal class SignedInSync(
    private val nav: DeskNav,
    private val authState: State<AuthUi>,
    private val lastUser: MutableState<String?>,
) {
    suspend operator fun invoke() {
        nav.signedIn = authState.value.isLoggedIn
        if (!authState.value.isLoggedIn) {
            nav.palette = false
        }
        if (authState.value.isLoggedIn) {
            // The key joins user id and role, so a role change counts as new. lastUser is kept
            // after sign-out, so a plain re-login keeps the current section.
            val who = "${authState.value.userId}|${authState.value.role}"
            if (who != lastUser.value) nav.go(DeskSection.Dashboard)
            lastUser.value = who
        }
    }
}
