/*
 * A documents row holding number, type, partyName, a Long amount, a text refId, a note and a time
 * at; an id of 0 gets a generated key.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "documents")
data class Document(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val number: String,
    val type: String,
    val partyName: String,
    val amount: Long,
    val refId: String,
    val note: String,
    val at: Long,
)
