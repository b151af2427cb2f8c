/*
 * One side of a journal entry: post writes one debit line and one credit line of the same amount.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "journal_lines")
data class JournalLine(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val entryId: Long,
    val account: String,
    val debit: Long,
    val credit: Long,
)
