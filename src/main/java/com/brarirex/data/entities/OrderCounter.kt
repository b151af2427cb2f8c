/*
 * A single row, id 1, holding the number used in the next A-n order code.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "OrderCounter")
data class OrderCounter(
    @PrimaryKey val id: Int = 1,
    val nextNumber: Long,
)
