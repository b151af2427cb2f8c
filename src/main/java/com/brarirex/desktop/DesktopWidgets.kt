package com.brarirex.desktop

import com.brarirex.ui.platform.Widgets

/** The desktop has no home-screen widgets. */
object DesktopWidgets : Widgets
