/*
 * Runs the desktop shell under Compose UI tests. The tests cover first-run owner setup and
 * sign-in, view models tied to one sign-in, the command palette, the menu save, the measurements
 * screen, and keyboard shortcuts with navigation history and zoom. Tests that need data open a
 * Repo on their own database file inside one temporary folder made by the companion object. Most
 * tests drive a DeskNav directly, setting and reading its fields. The UI is driven through
 * semantics nodes found by text, by tag or by a set-text action.
 */
package com.brarirex.desktop

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.withKeyDown
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.WindowState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.brarirex.data.repo.Repo
import com.brarirex.desktop.data.openDatabase
import com.brarirex.desktop.platform.DeskReminderLoop
import com.brarirex.prefs.LocalSettings
import com.brarirex.prefs.Settings
import com.brarirex.ui.nav.DeskSection
import com.brarirex.ui.theme.AppTheme
import com.brarirex.ui.vm.Access
import com.brarirex.ui.vm.AuthViewModel
import com.brarirex.ui.vm.UserRole
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * An empty view model; its identity and its scope show which store holds it and when that store is
 * cleared.
 */
private class Probe : ViewModel()

@OptIn(ExperimentalTestApi::class)
class ShellStartTest {
    /**
     * Tests that open a Repo each use their own file name in this folder, so their data do not
     * mix.
     */
    companion object {
        // The data folder is read on first use, so it is set before anything opens it.
        private val dir: File = Files.createTempDirectory("khayatyar-shell").toFile()
            .also { System.setProperty("khayatyar.data", it.path) }
    }

    @Test
    fun freshDataFolderSetsUpTheOwnerSignsInAndOpensTheShell() = runComposeUiTest {
        // `exitApplication` does nothing and reading `window` throws, so this path must reach the
        // dashboard without touching a real window.
        val app = object : ApplicationScope { override fun exitApplication() = Unit }
        val frame = object : FrameWindowScope { override val window: ComposeWindow get() = error("no window here") }
        val settings = Settings()
        setContent {
            AppTheme(vazirmatn) {
                MainWindowProviders(settings, WindowState(), app, frame, DeskNav(), mutableStateOf(false), mutableStateOf(true)).Content()
            }
        }
        // First run: the owner is set up before anyone can sign in.
        onNodeWithText("ثبتِ مالک").assertExists()
        // Three text fields, in order: the owner's name, then the same code twice.
        val fields = onAllNodes(hasSetTextAction())
        fields[0].performTextInput("مالکِ آزمون")
        fields[1].performTextInput("1234")
        fields[2].performTextInput("1234")
        onNodeWithText("ثبتِ مالک").performClick()

        onNodeWithText("ورود به خیاط‌یار").assertExists()
        // Signing in takes only the code just set.
        onNode(hasSetTextAction()).performTextInput("1234")
        onNodeWithText("ورود").performClick()

        // The shell: the sidebar with the account footer, on the dashboard.
        onNodeWithText("خیاط‌یار").assertExists()
        // All matches are fetched, so more than one node with the dashboard title does not fail
        // the check.
        assertTrue(onAllNodesWithText(DeskSection.Dashboard.title).fetchSemanticsNodes().isNotEmpty())
        // Signing out returns to the sign-in screen.
        onNodeWithText("خروج").performClick()
        onNodeWithText("ورود به خیاط‌یار").assertExists()
    }

    @Test
    fun eachSignInGetsFreshViewModelsClearedOnSignOut() = runComposeUiTest {
        // The owner provided around the gate; the final check reads its store.
        val window = Store()
        var signedIn by mutableStateOf(true)
        var seen: Probe? = null
        setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides window) {
                // While signed in, the content asks `viewModel` for a Probe and records the one it
                // gets.
                SignedInGate(signedIn, {}) { seen = viewModel { Probe() } }
            }
        }
        val first = checkNotNull(seen)
        // The reminder loop's signed-in flag follows the gate, both in and out.
        assertTrue(DeskReminderLoop.signedIn.value)
        signedIn = false
        waitForIdle()
        assertFalse(DeskReminderLoop.signedIn.value)
        // Signing out clears the session's Probe, which cancels its `viewModelScope`.
        assertFalse(first.viewModelScope.isActive)
        signedIn = true
        waitForIdle()
        // Signing in again builds a new Probe instead of reusing the first.
        assertNotSame(first, seen)
        // The session's view models never land in the window's store.
        assertTrue(window.viewModelStore.keys().isEmpty())
    }

    @Test
    fun paletteFindsWhatTheAccessAllowsAndEnterOpensTheFirstHit() = runComposeUiTest {
        val repo = Repo(openDatabase(File(dir, "palette.db")))
        val orderId = runBlocking {
            assertNull(repo.createOrder("حمید", "0700", "پیراهن", "کتان", "سفید", "M", 1, 2.0, 1_000, 3))
            repo.observeAllOrders().first().single().id.toString()
        }
        // The palette flag is set before content; content shows the palette only while the flag is
        // true, so closing it removes it.
        val nav = DeskNav().apply { palette = true }
        var access by mutableStateOf(Access.MANAGER)
        setContent { if (nav.palette) CommandPalette(repo, access, nav) }

        // The name finds the order (by its customer) and the customer; Enter opens the order.
        onNode(hasSetTextAction()).performTextInput("حمید")
        // The order hit combines the code, the item and the customer name, and the customer hit
        // sits alongside it.
        onNodeWithText("A-1 — پیراهن — حمید").assertExists()
        onNodeWithText("مشتری").assertExists()
        // Enter on the first hit opens that order by its string id and closes the palette.
        onNode(hasSetTextAction()).performKeyInput { pressKey(Key.Enter) }
        assertEquals(orderId, nav.openOrder)
        assertFalse(nav.palette)

        // A seller is offered no section it may not open.
        access = Access.forRole(UserRole.SALES)
        nav.palette = true
        waitForIdle()
        onNode(hasSetTextAction()).performTextInput(DeskSection.Users.title)
        onNodeWithText("چیزی پیدا نشد.").assertExists()
        // Replacing the query with an allowed section's title and pressing Enter switches to that
        // section.
        onNode(hasSetTextAction()).performTextReplacement(DeskSection.Customers.title)
        onNode(hasSetTextAction()).performKeyInput { pressKey(Key.Enter) }
        assertEquals(DeskSection.Customers, nav.section)
    }

    @Test
    fun theMenuSaveSavesTheFormOfTheSectionItIsFiredIn() = runComposeUiTest {
        val repo = Repo(openDatabase(File(dir, "save.db")))
        val settings = Settings()
        // The shell opens on Customers, so the save below lands in the customer form.
        val nav = DeskNav().apply { go(DeskSection.Customers) }
        setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides Store(), LocalSettings provides settings) {
                Shell(repo, UserRole.ADMIN, Access.MANAGER, nav, AuthViewModel(settings))
            }
        }
        // The first text field of the customer form.
        onAllNodes(hasSetTextAction())[0].performTextInput("ناصر")
        // Fired the way the menu does, without a click; the write is awaited by polling the repo
        // for up to five seconds.
        nav.fireSave()
        waitUntil(timeoutMillis = 5_000) { runBlocking { repo.observeCustomers().first() }.any { it.name == "ناصر" } }
    }

    @Test
    fun measurementsShowTheFormOfTheCustomerPicked() = runComposeUiTest {
        val repo = Repo(openDatabase(File(dir, "measure.db")))
        // Two customers, both accepted, so the picked one has to be told apart from the other.
        runBlocking { listOf("ناصر", "فریبا").forEach { assertNull(repo.addCustomer(it, "0700", "")) } }
        val nav = DeskNav().apply { go(DeskSection.Measure) }
        setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides Store(), LocalSettings provides Settings()) {
                Shell(repo, UserRole.ADMIN, Access.MANAGER, nav, AuthViewModel(Settings()))
            }
        }
        // The measurement is entered into the picked customer's form and saved.
        onNodeWithText("فریبا").performClick()
        onNodeWithText("نام (مثلاً قد)").performTextInput("قد")
        onNodeWithText("اندازه").performTextInput("165")
        onNodeWithText("ذخیره").performClick()
        // Polled, because the saved line appears only after the write completes.
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("قد: 165").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun shortcutsActOnlyWhenSignedInAndTheHistoryGoesBothWays() = runComposeUiTest {
        val nav = DeskNav()
        // A focusable box that routes preview key events to `deskShortcut`, so shortcuts are
        // tested without the shell.
        setContent { Box(Modifier.size(10.dp).onPreviewKeyEvent { deskShortcut(it, nav) }.focusable().testTag("desk")) }
        val desk = onNodeWithTag("desk").apply { requestFocus() }
        fun ctrl(key: Key) = desk.performKeyInput { withKeyDown(Key.CtrlLeft) { pressKey(key) } }
        // Ctrl+K is ignored while signed out.
        ctrl(Key.K)
        assertFalse(nav.palette)
        nav.signedIn = true
        // K without Ctrl does nothing even once signed in.
        desk.performKeyInput { pressKey(Key.K) }
        assertFalse(nav.palette)
        ctrl(Key.K)
        assertTrue(nav.palette)
        nav.go(DeskSection.Customers)
        // Ctrl+D goes to the dashboard and also closes the open palette.
        ctrl(Key.D)
        assertEquals(DeskSection.Dashboard, nav.section)
        assertFalse(nav.palette)

        // History holds Customers then Dashboard; back and forward step between them.
        nav.back()
        assertEquals(DeskSection.Customers, nav.section)
        nav.forward()
        assertEquals(DeskSection.Dashboard, nav.section)
        // `menuPop` leaves no history in either direction.
        nav.menuPop()
        assertFalse(nav.canBack || nav.canForward)
        // Twenty steps are enough to reach each limit, and the value stays there.
        repeat(20) { nav.zoomIn() }
        assertEquals(MAX_ZOOM, nav.zoom)
        repeat(20) { nav.zoomOut() }
        assertEquals(MIN_ZOOM, nav.zoom)
    }
}
