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
import com.brarirex.platform.localDocs
import com.brarirex.platform.localFileExport
import com.brarirex.platform.localPhotos
import com.brarirex.platform.localReminders
import com.brarirex.platform.localSystemActions
import com.brarirex.prefs.Settings
import com.brarirex.prefs.localSettings
import com.brarirex.ui.platform.localWidgets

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
    @Composable
    fun Content() {
        // The platform objects are built directly in Content without remember, so each
        // recomposition of Content creates fresh instances. The view-model owner and widgets are
        // the same shared objects every time.
        CompositionLocalProvider(
            LocalViewModelStoreOwner provides DesktopViewModelStoreOwner,
            localSettings provides settings,
            localSystemActions provides DesktopSystemActions(),
            localDocs provides DesktopDocsBridge(settings),
            localFileExport provides DesktopFileExport(),
            localPhotos provides DesktopPhotos(),
            localReminders provides DesktopReminders(),
            localWidgets provides DesktopWidgets,
        ) {
            // MainWindowBody must stay inside this block so it and everything below it read these
            // values.
            MainWindowBody(settings, windowState, applicationScope, windowScope, nav, askClose, visible)
        }
    }
}
