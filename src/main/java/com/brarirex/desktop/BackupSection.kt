/*
 * Lets the user write a backup of the ledger and its order photos to a file of their choice, then
 * reports how it went. The button handler asks chooseSave for a target and sets the shared busy
 * flag. It then launches backupTo on the supplied scope, and backupTo runs DesktopBackup off the
 * UI thread. It clears busy and fills isError and message from the Result. The busy, isError and
 * message states are shared with the caller, so the caller renders the outcome, and busy disables
 * the button until the write finishes.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.brarirex.desktop.data.DesktopBackup
import com.brarirex.ui.format.fa
import com.brarirex.ui.theme.pillShape

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The manual-backup section of the backup screen: writes a backup to a file the user picks. */
internal class BackupSection(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val isError: MutableState<Boolean>,
    private val message: MutableState<String>,
) {
    /**
     * Draws a title, a description and one full-width button; the button stays disabled while busy
     * is true, so only one backup runs at a time.
     */
    @Composable
    fun ColumnScope.Content() {
        Text("پشتیبان‌گیریِ دستی", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        Text(
            "یک فایلِ پشتیبان از کلِ دفتر و عکس‌های سفارش‌ها، هر جا که بخواهید. همان قالبی است که اپِ گوشی می‌سازد و می‌خوان\u064eد، پس بینِ گوشی و کامپیوتر جابه‌جا می‌شود.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The handler is remembered with scope as its key, so the same lambda is kept across
        // recompositions and rebuilt only when the scope changes.
        Button(
            onClick = remember(scope) {
                {
                    // Locale.US keeps the year-month-day-hourminute stamp in ASCII digits whatever
                    // the default locale is; the stamp only shapes the suggested file name.
                    val stamp = SimpleDateFormat("yyyy-MM-dd-HHmm", Locale.US).format(Date())
                    // When chooseSave returns null, nothing is launched and busy stays false.
                    chooseSave(DesktopBackup.suggestedName(stamp))?.let { target ->
                        busy.value = true
                        // busy was set before this launch, so the button is disabled at once;
                        // backupTo clears it when the write finishes.
                        scope.launch { backupTo(target, busy, isError, message) }
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !busy.value,
            shape = pillShape,
        ) { BusyButtonLabel(busy) }
    }
}

/** Writes the backup to [target] off the UI thread, then reports it and clears [busy]. */
internal suspend fun backupTo(
    target: File,
    busy: MutableState<Boolean>,
    isError: MutableState<Boolean>,
    message: MutableState<String>,
) {
    // Any failure arrives inside the Result rather than as a thrown exception, and fold below
    // turns it into the message text.
    val result = withContext(Dispatchers.IO) { DesktopBackup.backupWithPhotos(target) }
    // busy is cleared before the message is set, so the button is enabled again on success and on
    // failure alike.
    busy.value = false
    isError.value = result.isFailure
    // A count above zero adds the photo count, formatted with fa, to the saved-file message; zero
    // leaves that clause out.
    message.value = result.fold(
        onSuccess = { photos ->
            val extra = if (photos > 0) "، همراهِ ${photos.fa()} عکس" else ""
            "پشتیبان در ${target.name} ذخیره شد$extra."
        },
        onFailure = { e -> "پشتیبان ساخته نشد: ${e.message}" },
    )
}

/**
 * Reads busy.value during composition, so the label switches between its two texts each time busy
 * flips.
 */
@Composable
internal fun BusyButtonLabel(busy: MutableState<Boolean>) {
    Text(if (busy.value) "در حالِ پشتیبان‌گیری…" else "ساختنِ پشتیبان")
}
