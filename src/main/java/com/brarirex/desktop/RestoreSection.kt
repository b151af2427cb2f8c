/*
 * Lets the user replace the current ledger with a backup file they pick. The button handler asks
 * chooseOpen for a source, sets busy, and runs DesktopBackup.restoreFrom on the IO dispatcher
 * inside the supplied scope. Back on the launching context, it writes busy, isError, needsRestart
 * and message, which are all shared with the caller. needsRestart tells the caller that a restart
 * is required. The restore work stays inline in the handler instead of going through a helper like
 * backupTo, because it also sets needsRestart and reads ledgerClosed.
 */
package com.brarirex.desktop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.brarirex.desktop.data.DesktopBackup
import com.brarirex.ui.format.fa
import com.brarirex.ui.theme.pillShape

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The restore section of the backup screen. Replaces the ledger from a file the user picks
 * and reports the outcome through the shared state.
 */
internal class RestoreSection(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val isError: MutableState<Boolean>,
    private val needsRestart: MutableState<Boolean>,
    private val message: MutableState<String>,
) {
    /**
     * Draws a title, a description of the restore behaviour and an outlined button, which is
     * disabled while any backup or restore holds busy.
     */
    @Composable
    fun ColumnScope.Content() {
        Text("بازیابی", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        Text(
            "دفترِ فعلی با فایلِ پشتیبان جایگزین می‌شود و عکس‌های پشتیبان کنارِ عکس‌های این کامپیوتر می‌نشینند. پیش از هر دست‌زدنی به دفترِ فعلی، فایل سنجیده می‌شود؛ اگر خراب یا از نسخه\u0654 جلوتر باشد رد می‌شود و داده\u0654 فعلی دست‌نخورده می‌ماند.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The handler is remembered with scope as its key, so the same lambda is kept across
        // recompositions and rebuilt only when the scope changes.
        OutlinedButton(
            onClick = remember(scope) {
                {
                    // When chooseOpen returns null, nothing is launched and busy stays false.
                    chooseOpen()?.let { source ->
                        busy.value = true
                        scope.launch {
                            // The restore runs on the IO dispatcher; any failure comes back as the
                            // Result's failure side rather than being thrown here.
                            val result = withContext(Dispatchers.IO) { DesktopBackup.restoreFrom(source) }
                            busy.value = false
                            isError.value = result.isFailure
                            // needsRestart becomes true only after a successful restore; on a
                            // failed attempt it is written false.
                            needsRestart.value = result.isSuccess
                            // On success, a photo count above zero adds a returned-photos clause,
                            // and the restart instruction is always appended. On failure, the
                            // restart instruction is appended only when DesktopBackup.ledgerClosed
                            // is true at that point, after restoreFrom has returned.
                            message.value = result.fold(
                                onSuccess = { photos ->
                                    val extra = if (photos > 0) " و ${photos.fa()} عکس هم برگشت" else ""
                                    "بازیابی انجام شد$extra. برنامه را ببندید و دوباره باز کنید."
                                },
                                onFailure = { e ->
                                    val tail = if (DesktopBackup.ledgerClosed) " برنامه را ببندید و دوباره باز کنید." else ""
                                    "بازیابی نشد: ${e.message}$tail"
                                },
                            )
                        }
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !busy.value,
            shape = pillShape,
        ) { RestoreButtonLabel() }
    }
}

/**
 * A fixed label that does not depend on busy, unlike BusyButtonLabel.
 */
@Composable
internal fun RestoreButtonLabel() {
    Text("انتخابِ فایلِ پشتیبان و بازیابی")
}
