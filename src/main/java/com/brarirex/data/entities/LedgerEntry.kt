/*
 * A party ledger row with a debit, a credit and a reference; ledger_entries is among the tables
 * resetOperationalData empties.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ledger_entries")
data class LedgerEntry(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val partyType: String,
    val partyName: String,
    val debit: Long,
    val credit: Long,
    val refType: String,
    val refId: String,
    val note: String,
    val at: Long,
)
