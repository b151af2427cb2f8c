package com.brarirex.desktop.platform

import com.brarirex.platform.Docs
import com.brarirex.prefs.Settings

/** The desktop's [Docs]: documents go to `DesktopDocs.outputDir()`. */
class DesktopDocsBridge(settings: Settings) : Docs
