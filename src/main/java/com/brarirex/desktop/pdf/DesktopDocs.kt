package com.brarirex.desktop.pdf

import com.brarirex.desktop.data.dataDir
import java.io.File

/** The documents the app writes (exports), kept in the «اسناد» folder beside the ledger. */
object DesktopDocs {
    fun outputDir(): File = File(dataDir(), "اسناد").apply { mkdirs() }
}
