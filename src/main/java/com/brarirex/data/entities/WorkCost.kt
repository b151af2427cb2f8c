/*
 * A named work cost; createOrder multiplies its price by the order's qty.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "WorkCost")
data class WorkCost(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val price: Long,
)
