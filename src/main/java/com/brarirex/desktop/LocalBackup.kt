package com.brarirex.desktop

import com.brarirex.desktop.data.DesktopBackup
import com.brarirex.ui.format.fa
import com.brarirex.util.BackupArchive
import java.io.File

/** The kinds of file that may be offered to the backup screen's restore. */
enum class Family { IONOSPIN, AZAD, LEGACY_SITE, GENERIC, AJBK, AJB, OTHER }

data class RestoreResult(val success: Boolean, val message: String)

/** The backup screen's view of [DesktopBackup]: it writes and restores through it. */
object LocalBackup {
    fun backupTo(file: File) = DesktopBackup.backupTo(file).getOrThrow()

    /**
     * The family of a file read as text: the `.ajb` archive (a ZIP) is [Family.AJBK], a bare
     * ledger [Family.AJB]; the site exports name their site, an old site history file is a web
     * page and another program's export is JSON.
     */
    fun classify(text: String): Family {
        val head = text.take(16).toByteArray(Charsets.ISO_8859_1)
        val start = text.trimStart().take(200).lowercase()
        return when {
            BackupArchive.detect(head) == BackupArchive.Format.ZIP -> Family.AJBK
            BackupArchive.detect(head) == BackupArchive.Format.SQLITE -> Family.AJB
            start.contains("ionospin") -> Family.IONOSPIN
            start.contains("azad") -> Family.AZAD
            start.startsWith("<") -> Family.LEGACY_SITE
            start.startsWith("{") || start.startsWith("[") -> Family.GENERIC
            else -> Family.OTHER
        }
    }

    fun restoreFrom(file: File): RestoreResult = DesktopBackup.restoreFrom(file).fold(
        onSuccess = { photos ->
            val extra = if (photos > 0) " و ${photos.fa()} عکس هم برگشت" else ""
            RestoreResult(true, "بازیابی انجام شد$extra.")
        },
        onFailure = { e -> RestoreResult(false, "بازیابی نشد: ${e.message}") },
    )
}

object IonospinBackup {
    const val RENDERER_UNAVAILABLE =
        "این فایل پشتیبانِ سایت (ionospin) است. بازکردنِ آن در این نسخه در دسترس نیست؛ فایل دست‌نخورده ماند و دفتر تغییری نکرد."
}

object AzadBackup {
    const val RENDERER_UNAVAILABLE =
        "این فایل پشتیبانِ سایت (azad) است. بازکردنِ آن در این نسخه در دسترس نیست؛ فایل دست‌نخورده ماند و دفتر تغییری نکرد."
}

object SiteBackup {
    const val STEP_NOTE =
        "این فایلِ سابقهٔ قدیمیِ سایت است و در این نسخه باز نمی‌شود. فایل دست‌نخورده ماند و دفتر تغییری نکرد."
}

object GenericBackup {
    const val ROUTE_NOTE =
        "این فایل پشتیبانِ برنامهٔ دیگری است و از این راه بازیابی نمی‌شود. برای بازیابی یک فایلِ .ajb انتخاب کنید."
}
