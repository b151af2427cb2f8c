package com.brarirex.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.brarirex.desktop.platform.DeskReminderLoop

/** Private store standing in for an Activity's ViewModelStore for this session. */
internal class SessionViewModels : ViewModelStoreOwner {
    /**
     * Each instance holds its own store, so its ViewModels last until clear() runs.
     */
    override val viewModelStore: ViewModelStore = ViewModelStore()
}

/**
 * Shows [signedInContent] while [signedIn], else [signedOutContent]. Each signed-in stretch gets its
 * own [SessionViewModels], cleared when it ends (sign-out or idle lock), so nothing half-done passes
 * to the next person; the reminders run only while someone is signed in.
 */
@Composable
internal fun SignedInGate(
    signedIn: Boolean,
    signedOutContent: @Composable () -> Unit,
    signedInContent: @Composable () -> Unit,
) {
    if (signedIn) {
        val session = remember { SessionViewModels() }
        DisposableEffect(session) {
            DeskReminderLoop.signedIn.value = true
            onDispose {
                DeskReminderLoop.signedIn.value = false
                session.viewModelStore.clear()
            }
        }
        CompositionLocalProvider(LocalViewModelStoreOwner provides session) { signedInContent() }
    } else {
        signedOutContent()
    }
}
