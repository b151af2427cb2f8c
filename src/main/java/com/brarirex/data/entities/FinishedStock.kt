/*
 * Holds one finished product per name and size. addFinished and sellFinished keep totalValue equal
 * to qty × avgCost, and averageAfter sets avgCost.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "finished_stock")
data class FinishedStock(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val size: String,
    val qty: Int,
    val avgCost: Long = 0,
    val totalValue: Long = 0,
    val photoFile: String = "",
    val updatedAt: Long,
)
