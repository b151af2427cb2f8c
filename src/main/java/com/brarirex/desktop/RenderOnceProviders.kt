/*
 * Wraps a composable body so that code reading the shared platform locals gets desktop
 * implementations. Settings are passed both to LocalSettings and to the docs bridge, so both see
 * the same instance.
 */
package com.brarirex.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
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
import com.brarirex.prefs.LocalSettings
import com.brarirex.prefs.Settings
import com.brarirex.ui.platform.LocalWidgets

/** Supplies the desktop platform locals around [body]. */
@Composable
internal fun RenderOnceProviders(
    settings: Settings,
    body: @Composable () -> Unit,
) {
    // Store and each Desktop* object are constructed anew every time this function recomposes,
    // because none is wrapped in remember; DesktopWidgets is passed by reference instead.
    CompositionLocalProvider(
        LocalViewModelStoreOwner provides Store(),
        LocalSettings provides settings,
        LocalSystemActions provides DesktopSystemActions(),
        LocalDocs provides DesktopDocsBridge(settings),
        LocalFileExport provides DesktopFileExport(),
        LocalPhotos provides DesktopPhotos(),
        LocalReminders provides DesktopReminders(),
        LocalWidgets provides DesktopWidgets,
    ) { body() }
}
