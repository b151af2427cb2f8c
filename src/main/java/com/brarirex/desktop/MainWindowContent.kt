package com.brarirex.desktop

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.isTraySupported
import androidx.lifecycle.viewmodel.compose.viewModel

import com.brarirex.desktop.data.DesktopLedger
import com.brarirex.lan.LanHub
import com.brarirex.licence.Licensing
import com.brarirex.prefs.Settings
import com.brarirex.ui.components.LicenceHeartbeat
import com.brarirex.ui.vm.AuthViewModel

/**
 * The main window's body: licence heartbeat, the close-while-hosting prompt, start-up
 * effects, the auth view model, sign-in sync, idle lock and the signed-in gate.
 */
@Composable
internal fun MainWindowContent(
    settings: Settings,
    windowState: WindowState,
    applicationScope: ApplicationScope,
    frameWindowScope: FrameWindowScope,
    deskNav: DeskNav,
    askClose: MutableState<Boolean>,
    visible: MutableState<Boolean>,
) {
    // Licence heartbeat for the whole app, mounted whether signed in or not. A failed
    // ledger repo is passed as null.
    val licensing = remember { Licensing(settings, DesktopLedger.repo().getOrNull()) }
    // Licensing is remembered with no keys, so it is built once while this content stays composed,
    // and a different settings instance passed later does not rebuild it.
    LicenceHeartbeat(licensing)

    // ── Close-while-hosting prompt ──────────────────────────────────────────
    // Hide to the tray (or minimize without one), quit, or keep the window open.
    // Every choice clears the prompt first.
    if (askClose.value) {
        // The lambdas are keyed on the window state and application scope so that a new instance
        // rebuilds them. The flags are read when the lambda runs.
        val hideToTray = remember(windowState) {
            { askClose.value = false; if (isTraySupported) visible.value = false else windowState.isMinimized = true }
        }
        val quitNow = remember(applicationScope) {
            { askClose.value = false; LanHub.shared.stop(); applicationScope.exitApplication() }
        }
        val keepOpen = remember { { askClose.value = false } }
        CloseWhileHosting(settings, hideToTray, quitNow, keepOpen)
    }
    // One-shot start-up effects driven by the settings.
    LaunchedEffect(Unit) { AutoBackupLoop(settings)() }
    // Both effects start together on first composition with no order between them, and both are
    // cancelled if this content leaves composition.
    LaunchedEffect(Unit) { ReminderLoop(settings)() }
    // AuthViewModel created with viewModel() and an initializer so it is kept across
    // recompositions.
    val authVm = viewModel<AuthViewModel> { AuthViewModel(settings) }
    // Each emission of ui recomposes everything below that reads auth.
    val authState = authVm.ui.collectAsState()
    val auth by authState

    // On macOS, add the native menu bar.
    if (isMac) {
        frameWindowScope.DeskMenuBar(deskNav, auth, authVm, windowState)
    }

    // SIGN-IN SYNC — re-runs whenever the signed-in flag, the user id or the role changes.
    val lastUser = remember { mutableStateOf<String?>(null) }
    // A change to any other auth field does not restart this effect. lastUser is
    // remembered outside the effect so it survives each restart.
    LaunchedEffect(auth.isLoggedIn, auth.userId, auth.role) {
        SignedInSync(deskNav, authState, lastUser)()
    }

    // Auto-lock an active desktop session after idle by signing out.
    IdleLock(
        active = auth.isLoggedIn,
        onLock = remember(authVm) { { authVm.logout() } },
    )

    // Root box filling the window, with a pointer-input handler.
    Box(
        modifier = Modifier.fillMaxSize().pointerInput(Unit, IdleTouchHandler),
        contentAlignment = Alignment.TopStart,
    ) {
        // Signed-out and signed-in full-page content, switched by the gate.
        SignedInGate(
            signedIn = auth.isLoggedIn,
            signedOutContent = { MainLoginContent(authVm)() },
            signedInContent = { MainShellContent(deskNav, authVm, authState)() },
        )
    }
}
