package com.brarirex.ui.platform

import androidx.compose.runtime.staticCompositionLocalOf

/** Home-screen widgets of the platform; the desktop has none. */
interface Widgets

val LocalWidgets = staticCompositionLocalOf<Widgets> { error("no Widgets provided") }
