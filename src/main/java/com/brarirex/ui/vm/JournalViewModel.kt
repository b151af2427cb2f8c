package com.brarirex.ui.vm

import com.brarirex.data.dao.AccountBalance
import com.brarirex.data.entities.JournalEntry
import com.brarirex.data.entities.JournalLine
import com.brarirex.data.repo.Repo
import kotlinx.coroutines.flow.StateFlow

/** The journal: recent entries with their lines, and each account's summed debit and credit. */
class JournalViewModel(repo: Repo) : RepoViewModel(repo) {
    val entries: StateFlow<List<JournalEntry>> = repo.db.journalDao().observeRecentEntries().state(emptyList())
    val lines: StateFlow<List<JournalLine>> = repo.db.journalDao().observeRecentLines().state(emptyList())
    val balances: StateFlow<List<AccountBalance>> = repo.db.journalDao().observeAccountBalances().state(emptyList())
}
