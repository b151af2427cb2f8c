package com.brarirex.desktop.platform

import com.brarirex.platform.Docs
import com.brarirex.prefs.Settings

/** The desktop's [Docs]: an empty value the window provides as `LocalDocs`; it holds nothing and writes no document. */
class DesktopDocsBridge(settings: Settings) : Docs
