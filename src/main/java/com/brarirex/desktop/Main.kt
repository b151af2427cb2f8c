/*
 * Starts the desktop app and runs its main window. It loads settings, applies the sale and
 * idle-lock preferences, and starts the LAN hub's auto-start before any window is composed. The
 * first window state comes from saved bounds, clamped to the usable screen, and every later change
 * is saved back. While this device serves as the main LAN hub, closing the window follows a saved
 * close choice: hide to the tray, quit, or ask. One tray icon appears for pending sticky reminders
 * and another while the window is hidden and serving.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyShortcut
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.MenuBar
import androidx.compose.ui.window.MenuScope
import androidx.compose.ui.window.Tray
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.application
import androidx.compose.ui.window.isTraySupported
import androidx.compose.ui.window.rememberTrayState

import com.brarirex.AppVersion
import com.brarirex.desktop.data.DeskPrefs
import com.brarirex.desktop.data.desktopSettings
import com.brarirex.desktop.data.DesktopLanHost
import com.brarirex.desktop.platform.DeskReminderLoop
import com.brarirex.desktop.platform.DesktopHubSystem
import com.brarirex.desktop.platform.HubDeskPrefs
import com.brarirex.lan.LanHub
import com.brarirex.prefs.DeviceMode
import com.brarirex.prefs.LanPrefs
import com.brarirex.prefs.SalePrefs
import com.brarirex.prefs.Settings
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.nav.allowedFor
import com.brarirex.ui.platform.AppAlertDialog
import com.brarirex.ui.theme.AppTheme
import com.brarirex.ui.vm.AuthUi
import com.brarirex.ui.vm.AuthViewModel

import java.awt.GraphicsEnvironment
import java.awt.Rectangle

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

val platformName: String = run {
    // A missing property becomes an empty string and falls through to the generic label.
    val os = (System.getProperty("os.name") ?: "").lowercase()
    // Order matters: "darwin" contains "win", so the mac test must come first or macOS would be
    // labelled Windows.
    when {
        "mac" in os || "darwin" in os -> "نسخهٔ مک"
        "win" in os -> "نسخهٔ ویندوز"
        else -> "نسخهٔ رومیزی"
    }
}

/**
 * Uses the same test as platformName, and chooses Cmd over Ctrl in shortcuts, the nested app menu
 * and the tray wording in the close dialog.
 */
val isMac: Boolean = (System.getProperty("os.name") ?: "").lowercase().let { "mac" in it || "darwin" in it }

/**
 * Used as the window size when no bounds are saved, and as the screen size when AWT cannot report
 * one.
 */
internal val DEFAULT_SIZE = DpSize(1440.dp, 900.dp)
internal const val MIN_W = 1100
internal const val MIN_H = 700

/**
 * Idle minutes are set before the window exists, so IdleLock reads the saved value on its first
 * composition.
 */
fun main() {
    val settings = desktopSettings()

    SalePrefs.allowNegativeStock(settings)

    DeskIdle.minutes.value = DeskPrefs.idleLockMinutes(settings)
    // Auto-start runs before `application`, so the hub may already be serving when MainWindow
    // first collects its state.
    LanHub.shared.autoStart(settings, DesktopLanHost())

    application {
        MainWindow(settings)
    }
}

internal fun usableScreen(): Rectangle = try {
    // maximumWindowBounds is the primary screen minus taskbar or dock insets, so a window sized
    // from it isn't hidden under them.
    GraphicsEnvironment.getLocalGraphicsEnvironment().maximumWindowBounds
} catch (_: Throwable) {
    // Any failure, for example in a headless environment, is treated as a 1440×900 screen at the
    // origin.
    Rectangle(0, 0, DEFAULT_SIZE.width.value.toInt(), DEFAULT_SIZE.height.value.toInt())
}

/**
 * Example: with no saved bounds on a 1366×768 usable screen, the wanted size is 1440×900 and fits
 * is false, so the size is clamped to 1366×768 and the window opens maximized and centred.
 */
private fun initialWindowState(settings: Settings): WindowState {
    val screen = usableScreen()
    val saved = DeskPrefs.bounds(settings)

    val wantW = saved?.width ?: DEFAULT_SIZE.width.value.toInt()
    val wantH = saved?.height ?: DEFAULT_SIZE.height.value.toInt()
    // Without saved bounds, a screen the default size doesn't fit opens maximized.
    val fits = wantW <= screen.width && wantH <= screen.height
    // The size is clamped even when the window opens maximized, so leaving maximized never
    // restores a window larger than the screen.
    val size = DpSize(minOf(wantW, screen.width).dp, minOf(wantH, screen.height).dp)

    // Each coordinate is checked for null separately, because a saved size can exist without a
    // saved position.
    val position = if (saved != null && saved.x != null && saved.y != null &&
        onSomeScreen(saved.x, saved.y, saved.width, saved.height)
    ) {
        WindowPosition(saved.x.dp, saved.y.dp)
    } else {
        // No saved position, or it is no longer on any screen: centre the window.
        WindowPosition(Alignment.Center)
    }

    return WindowState(
        placement = when {
            // A saved maximized placement wins even when the saved size would fit.
            saved?.maximized == true -> WindowPlacement.Maximized
            saved == null && !fits -> WindowPlacement.Maximized
            else -> WindowPlacement.Floating
        },
        position = position,
        size = size,
    )
}

/**
 * Example: a saved window at x=1900, 1200 wide, on a single 1920-wide screen overlaps by only 20
 * px, which is below 100, so this returns false and the window is centred.
 */
private fun onSomeScreen(x: Int, y: Int, w: Int, h: Int): Boolean = try {
    val win = Rectangle(x, y, w, h)
    GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices.any { sd ->
        val clip = sd.defaultConfiguration.bounds.intersection(win)
        !clip.isEmpty && clip.width >= 100 && clip.height >= 100
    }
} catch (_: Throwable) {
    false // no screen information: treat as off-screen
}

@Composable
private fun ApplicationScope.MainWindow(settings: Settings) {
    // Remembered, so the window state is built from saved bounds only on first composition.
    val windowState = remember { initialWindowState(settings) }
    // Closing a serving main device can hide the window while the LAN hub keeps running.
    val visible = remember { mutableStateOf(true) }
    // Set when closing while serving needs the user's choice; MainWindowContent asks.
    val askClose = remember { mutableStateOf(false) }
    val hub by LanHub.shared.state.collectAsState()
    val nav = remember { DeskNav() }

    ReminderTray(windowState)
    // Opening from the tray also clears the minimized state, and quitting stops the hub before the
    // application exits.
    HubTray(hidden = !visible.value, serving = hub.serving, onOpen = {
        visible.value = true
        windowState.isMinimized = false
    }, onQuit = { LanHub.shared.stop(); exitApplication() })

    // A hidden window comes back once serving stops; the machine is kept awake
    // only while serving and when that is enabled.
    LaunchedEffect(hub.serving) {
        // Restarts only when serving flips, so a hidden window is shown again as soon as serving
        // ends.
        if (!hub.serving && !visible.value) visible.value = true
        DesktopHubSystem.keepAwake(hub.serving && HubDeskPrefs.keepAwake(settings))
    }

    Window(
        // While this main device is serving, the saved close choice decides
        // between hiding to the tray, quitting, or asking.
        onCloseRequest = {
            val mainServing =
                LanPrefs.mode(settings) == DeviceMode.MAIN && LanHub.shared.state.value.serving
            when {
                !mainServing -> exitApplication()
                // KEEP applies only when a tray exists. Without one, a KEEP choice falls through
                // to the dialog, because hiding would leave no way back to the window.
                HubDeskPrefs.closeChoice(settings) == HubDeskPrefs.KEEP && isTraySupported ->
                    visible.value = false
                HubDeskPrefs.closeChoice(settings) == HubDeskPrefs.QUIT -> exitApplication()
                else -> askClose.value = true
            }
        },
        state = windowState,
        visible = visible.value,
        title = "خیاط‌یار — ${AppVersion.short()} — $platformName",
        onPreviewKeyEvent = { e ->
            DeskIdle.touch() // a keystroke counts as activity
            deskShortcut(e, nav)
        },
    ) {
        // Smallest size the window can be shrunk to.
        LaunchedEffect(Unit) {
            // Runs once, when the window content is first composed.
            MainWindowMinSize(this@Window)()
        }
        RememberBounds(windowState, settings)

        AppTheme(vazirmatn) {
            // askClose and visible are passed down, so the content can show CloseWhileHosting and
            // act on its answer.
            MainWindowProviders(
                settings = settings,
                windowState = windowState,
                applicationScope = this@MainWindow,
                windowScope = this,
                nav = nav,
                askClose = askClose,
                visible = visible,
            ).Content()
        }
    }
}

@Composable
private fun RememberBounds(state: WindowState, settings: Settings) {
    // Saves size, position and placement whenever one of them changes.
    LaunchedEffect(state) {
        // Emits whenever size, position or placement changes. collectLatest cancels an unfinished
        // save when a newer value arrives, for example during a drag.
        snapshotFlow { Triple(state.size, state.position, state.placement) }
            .collectLatest { persistBounds(settings, it) }
    }
}

/**
 * Calls [onLock] once no activity has been seen for the configured number of
 * minutes. 0 minutes turns it off.
 */
@Composable
internal fun IdleLock(active: Boolean, onLock: () -> Unit) {
    val minutes by DeskIdle.minutes.collectAsState()
    // Restarts when active or the minutes change, and each restart resets the idle clock.
    LaunchedEffect(active, minutes) {
        if (!active || minutes <= 0) return@LaunchedEffect // off or inactive: nothing to tick
        DeskIdle.touch() // the idle clock starts now
        while (true) {
            // Polling every 15 s means the lock fires up to 15 s late. With 5 minutes, the
            // threshold is 300 000 ms, and locking happens between 300 and 315 s idle.
            delay(15_000L)
            // The Long literal makes the product a Long, so a large minutes value cannot overflow
            // an Int.
            if (System.currentTimeMillis() - DeskIdle.last >= minutes * 60_000L) {
                onLock()
                // The loop ends after one lock. Checking starts again only when active or minutes
                // change.
                return@LaunchedEffect
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Menu bar
// ---------------------------------------------------------------------------

@Composable
internal fun FrameWindowScope.DeskMenuBar(
    nav: DeskNav,
    auth: AuthUi,
    authVm: AuthViewModel,
    state: WindowState,
) {
    val inside = auth.isLoggedIn
    // A menu entry is live only when logged in and the section is allowed for the current access.
    fun can(s: DeskSection): Boolean = inside && allowedFor(s, auth.access)

    MenuBar {
        Menu("پرونده") {
            // Saving applies to the current section, so it is disabled when that section isn't
            // allowed or the user is logged out.
            Item("ثبت/ذخیرهٔ فعلی", enabled = can(nav.section)) { nav.fireSave() }
            Separator()
            // On macOS, the about entries go under an app-named submenu instead of directly in the
            // file menu.
            if (isMac) {
                Menu("خیاط‌یار") {
                    AboutItems(nav, inside, auth, authVm)
                }
            } else {
                AboutItems(nav, inside, auth, authVm)
            }
        }
        Menu("نما") {
            // Unlike can, these entries check access only and not login.
            for ((section, shortcut) in NAV) {
                CheckboxItem(
                    section.title,
                    checked = nav.section == section,
                    enabled = allowedFor(section, auth.access),
                    shortcut = shortcut,
                ) { nav.go(section) }
            }
            Separator()
            Item("برگشت", enabled = nav.canBack) { nav.back() }
            Item("جلو", enabled = nav.canForward) { nav.forward() }
            // Also enabled when nav owes a confirmation, even with no back history.
            Item("بازگشت به داشبورد", enabled = nav.canBack || nav.owesConfirm) {
                nav.menuPop()
            }
            Separator()
            Item(
                "جستجوی فعلی",
                enabled = nav.canSearchHere && can(nav.section),
                shortcut = KeyShortcut(Key.F, ctrl = !isMac, meta = isMac, shift = true),
            ) { nav.fireSearch() }
            Separator()
            // Zoom stays between MIN_ZOOM and MAX_ZOOM by disabling each item at its limit. Reset
            // is always enabled.
            Item("بزرگ‌نمایی", enabled = nav.zoom < MAX_ZOOM) { nav.zoomIn() }
            Item("کوچک‌نمایی", enabled = nav.zoom > MIN_ZOOM) { nav.zoomOut() }
            Item("اندازهٔ پیش‌فرض") { nav.zoomReset() }
        }
        Menu("پنجره") {
            Item("تمام‌صفحه") { state.placement = WindowPlacement.Fullscreen }
            Item("استانه/ماکزیمم") {
                // A toggle. From Fullscreen or Floating, it always goes to Maximized.
                state.placement = if (state.placement == WindowPlacement.Maximized) WindowPlacement.Floating else WindowPlacement.Maximized
            }
            // Sets a fixed 1024×720 size and leaves the placement unchanged.
            Item("فشردن پنجره") { state.size = DpSize(1024.dp, 720.dp) }
        }
        Menu("راهنما") {
            Item(
                "راهنما",
                enabled = can(DeskSection.Guide),
                shortcut = KeyShortcut(Key.F1),
            ) { nav.go(DeskSection.Guide) }
            // Settings appears here only off macOS and only when the user may open it.
            if (!isMac && can(DeskSection.Settings)) {
                Item("تنظیمات") { nav.go(DeskSection.Settings) }
            }
        }
    }
}

/** The file menu's about, backup, settings and sign-out entries. */
@Composable
internal fun MenuScope.AboutItems(nav: DeskNav, inside: Boolean, auth: AuthUi, authVm: AuthViewModel) {
    // Both helpers return a function that is applied to this MenuScope, adding their entries in
    // order.
    DeskMenuItems(nav, inside, auth)(this)
    DeskMenuBarAccountItems(nav, inside, authVm, auth)(this)
}

/** The sections the view menu lists, with their shortcut (the same ⌘D/Ctrl+D as [deskShortcut]). */
internal val NAV: List<Pair<DeskSection, KeyShortcut?>> = listOf(
    DeskSection.Dashboard to KeyShortcut(Key.D, ctrl = !isMac, meta = isMac),
    DeskSection.Home to null,
    DeskSection.ActionCenter to null,
    DeskSection.WorkshopLink to null,
    DeskSection.OrderSearch to null,
)

/** Tray icon shown while a sticky reminder is pending. */
@Composable
private fun ApplicationScope.ReminderTray(windowState: WindowState) {
    // isTraySupported doesn't change during a run, so this early return happens on every
    // composition or on none, and the remembered calls below stay in a stable order.
    if (!isTraySupported) return // no system tray
    val items by DeskNotices.items.collectAsState()
    val sticky = items.any { it.sticky }
    val trayState = rememberTrayState()
    // Read by the long-lived collector below, which is never restarted.
    val stickyNow = rememberUpdatedState(sticky)
    LaunchedEffect(Unit) {
        // A fired reminder becomes a system notification once a sticky item is pending.
        DeskReminderLoop.fired.collect(ReminderTrayCollector(trayState, stickyNow))
    }
    // Returns after starting the collector, so reminders are still collected when no icon is
    // shown.
    if (!sticky) return
    Tray(
        icon = rememberVectorPainter(Icons.Default.NotificationsActive),
        state = trayState,
        tooltip = "خیاط‌یار — یادآور",
        onAction = { windowState.isMinimized = false },
        menu = {
            Item("باز کردنِ خیاط‌یار") { windowState.isMinimized = false }
            Item("خواندم") { DeskNotices.dismissSticky() }
        },
    )
}

/** Asks what closing the window should do while this device serves the LAN hub. */
@Composable
internal fun CloseWhileHosting(
    settings: Settings,
    onKeep: () -> Unit,
    onQuit: () -> Unit,
    onCancel: () -> Unit,
) {
    // "دیگر نپرس" saves the answer as the close choice.
    var dontAsk by remember { mutableStateOf(false) }
    // The "don't ask" flag is saved only when the user presses one of the two buttons. Cancelling
    // saves nothing.
    AppAlertDialog(
        onCancel,
        {
            Column {
                Text(
                    "گوشی‌های کارگاه به این کامپیوتر وصل‌اند. اگر برنامه بسته شود، " +
                        "تا دوباره باز نشود کارهای گوشی‌ها در صفِ خودشان می‌ماند. " +
                        "«روشن بماند» پنجره را می‌بندد و کارگاه را در " +
                        (if (isMac) "نوارِ منو" else "سینیِ نوارِ وظیفه") +
                        " روشن نگه می‌دارد.",
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(dontAsk, { dontAsk = it })
                    Text("دیگر نپرس")
                }
            }
        },
        {
            TextButton(
                onClick = {
                    if (dontAsk) HubDeskPrefs.setCloseChoice(settings, HubDeskPrefs.KEEP)
                    onKeep()
                },
            ) { Text("روشن بماند") }
        },
        { Text("موبایل‌های این شعبه هنوز فروشگاه را می‌بینند") },
        {
            TextButton(
                onClick = {
                    if (dontAsk) HubDeskPrefs.setCloseChoice(settings, HubDeskPrefs.QUIT)
                    onQuit()
                },
            ) { Text("بستن") }
        },
    )
}

/** Tray icon while the window is hidden and the hub is serving. */
@Composable
private fun ApplicationScope.HubTray(
    hidden: Boolean,
    serving: Boolean,
    onOpen: () -> Unit,
    onQuit: () -> Unit,
) {
    // The icon appears only when the tray is supported, the window is hidden and the hub is
    // serving. When serving stops, MainWindow shows the window again.
    if (!isTraySupported || !hidden || !serving) return
    Tray(
        icon = rememberVectorPainter(Icons.Default.Wifi),
        tooltip = "خیاط‌یار — کارگاهِ وصل روشن است",
        onAction = onOpen,
        menu = {
            Item("باز کردنِ خیاط‌یار", onClick = onOpen)
            Item("خاموش کردنِ کارگاه و بستن", onClick = onQuit)
        },
    )
}
