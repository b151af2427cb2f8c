package com.brarirex.desktop

import androidx.compose.runtime.MutableState
import com.brarirex.data.repo.Repo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the ledger move off the UI thread, then shows its result and clears the busy flag.
private suspend fun moveLedgerAndReport(
    repo: Repo,
    source: File,
    message: MutableState<String>,
    busy: MutableState<Boolean>,
) {
    // The move runs on the IO pool while the caller suspends until it returns.
    val result = withContext(Dispatchers.IO) { moveLedger(repo, source) }
    // Both state writes happen back on the caller's dispatcher, after the move finishes.
    message.value = result
    busy.value = false
}

/**
 * Brings in the ledger from [source], a backup made on a phone or another computer, in place of
 * the open one ([repo]'s), which the restore closes only once [source] has been checked.
 */
@Suppress("UNUSED_PARAMETER")
internal fun moveLedger(repo: Repo, source: File): String {
    val r = LocalBackup.restoreFrom(source)
    return if (r.success) "${r.message} برنامه را ببندید و دوباره باز کنید." else r.message
}
