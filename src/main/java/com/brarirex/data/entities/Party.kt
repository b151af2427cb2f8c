/*
 * A named party with a type, a phone and a note; resetOperationalData does not clear this table.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "parties")
data class Party(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val type: String,
    val phone: String,
    val note: String,
    val createdAt: Long,
)
