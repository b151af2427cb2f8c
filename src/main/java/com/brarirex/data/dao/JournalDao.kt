/*
 * Declares how journal entries and their lines are written and summed. insertEntry returns a Long,
 * and insertLines takes a whole list. Balances come back per account as AccountBalance, either
 * over all lines or between two Long bounds, and per entry as EntryTotal. linesFor, entryTotals
 * and the count and move calls are one-shot suspend reads and writes; the observe methods are
 * Flows that keep emitting.
 */
package com.brarirex.data.dao

import com.brarirex.data.entities.JournalEntry
import com.brarirex.data.entities.JournalLine
import kotlinx.coroutines.flow.Flow

/** One account's summed debit and credit. */
data class AccountBalance(val account: String, val debit: Long, val credit: Long)

/** One journal entry's summed debit and credit. */
data class EntryTotal(val entryId: Long, val debit: Long, val credit: Long)

/** The `journal_entries` and `journal_lines` tables. */
interface JournalDao {
    suspend fun insertEntry(entry: JournalEntry): Long
    suspend fun insertLines(lines: List<JournalLine>)
    fun observeAccountBalances(): Flow<List<AccountBalance>>
    fun observeAccountBalancesBetween(from: Long, to: Long): Flow<List<AccountBalance>>
    fun observeRecentEntries(): Flow<List<JournalEntry>>
    fun observeRecentLines(): Flow<List<JournalLine>>
    suspend fun entryTotals(): List<EntryTotal>
    suspend fun creditOfAccountByRef(account: String, refType: String): Long
    suspend fun linesFor(entryId: Long): List<JournalLine>
    suspend fun countLines(refType: String, account: String): Int
    suspend fun moveAccount(refType: String, from: String, to: String): Int
}
