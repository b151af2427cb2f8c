/*
 * Runs the desktop auto-backup loop and turns each reported result into a user notice. A success
 * that used the fallback folder gets a plain notice, and a failure gets a sticky notice that
 * includes the error message.
 */
package com.brarirex.desktop

import com.brarirex.desktop.data.DesktopAutoBackup
import com.brarirex.prefs.Settings

internal class AutoBackupLoop(private val settings: Settings) {
    suspend operator fun invoke() {
        // The callback runs once for each result the loop delivers. A success without fallback
        // shows nothing.
        DesktopAutoBackup.loop(settings) { result ->
            result
                .onSuccess { backup ->
                    if (backup.usedFallback) {
                        DeskNotices.show(
                            "پوشهٔ پشتیبانِ خودکار در دسترس نبود؛ پشتیبان در پوشهٔ پیش‌فرض نوشته شد.",
                        )
                    }
                }
                .onFailure { error ->
                    DeskNotices.show(
                        "پشتیبانِ خودکار گرفته نشد: ${error.message}",
                        sticky = true,
                    )
                }
        }
    }
}
