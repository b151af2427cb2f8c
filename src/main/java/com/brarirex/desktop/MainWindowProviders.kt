/*
 * Wraps the main window body in composition locals that supply the desktop implementations of
 * settings, system actions, documents, file export, photos, reminders, widgets and the view model
 * store owner. The constructor holds the window's state, scopes, navigation and the two mutable
 * flags, and Content hands them unchanged to MainWindowContent.
 */
package com.brarirex.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.WindowState
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.brarirex.desktop.platform.DesktopDocsBridge
import com.brarirex.desktop.platform.DesktopFileExport
import com.brarirex.desktop.platform.DesktopPhotos
import com.brarirex.desktop.platform.DesktopReminders
import com.brarirex.desktop.platform.DesktopSystemActions
import com.brarirex.platform.LocalDocs
import com.brarirex.platform.LocalFileExport
import com.brarirex.platform.LocalPhotos
import com.brarirex.platform.LocalReminders
import com.brarirex.platform.LocalSystemActions
import com.brarirex.prefs.Settings
import com.brarirex.prefs.LocalSettings
import com.brarirex.ui.platform.LocalWidgets

/** The `CompositionLocalProvider` block opening the window body. */
internal class MainWindowProviders(
    private val settings: Settings,
    private val windowState: WindowState,
    private val applicationScope: ApplicationScope,
    private val windowScope: FrameWindowScope,
    private val nav: DeskNav,
    private val askClose: MutableState<Boolean>,
    private val visible: MutableState<Boolean>,
) {
    /**
     * Its platform objects are built inline without remember, so each recomposition of Content
     * creates new instances and hands them down.
     */
    @Composable
    fun Content() {
        // All values are provided in one call, so they are all visible together inside the block,
        // and DesktopDocsBridge is given the same settings instance that LocalSettings supplies.
        CompositionLocalProvider(
            LocalViewModelStoreOwner provides DesktopViewModelStoreOwner,
            LocalSettings provides settings,
            LocalSystemActions provides DesktopSystemActions(),
            LocalDocs provides DesktopDocsBridge(settings),
            LocalFileExport provides DesktopFileExport(),
            LocalPhotos provides DesktopPhotos(),
            LocalReminders provides DesktopReminders(),
            LocalWidgets provides DesktopWidgets,
        ) {
            // MainWindowContent must stay inside this block so it and everything below it read these
            // values.
            MainWindowContent(settings, windowState, applicationScope, windowScope, nav, askClose, visible)
        }
    }
}
