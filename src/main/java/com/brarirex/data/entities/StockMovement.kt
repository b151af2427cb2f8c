/*
 * A signed stock change with a reason such as PURCHASE, SALE or RETURN; returnPurchase sums the
 * RETURN deltas by note, name and unit.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "stock_movements")
data class StockMovement(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val unit: String,
    val delta: Double,
    val reason: String,
    val note: String,
    val createdAt: Long,
)
