/*
 * Header of a double-entry posting: post inserts it, then writes two JournalLine rows carrying its
 * generated id.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "journal_entries")
data class JournalEntry(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val memo: String,
    val refType: String,
    val refId: String,
    val at: Long,
)
