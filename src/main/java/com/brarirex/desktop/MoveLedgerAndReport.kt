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
