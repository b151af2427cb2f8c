package com.brarirex.desktop.data

import com.brarirex.prefs.Settings
import java.io.File

/** [Settings] kept in files under [dir]; each instance reads them afresh. */
class FileSettings(dir: File) : Settings(dir)

/** The app's own settings store, in its data folder. */
fun desktopSettings(): Settings = Settings()
