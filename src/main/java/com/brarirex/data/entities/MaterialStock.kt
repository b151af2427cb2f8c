/*
 * Stock of one material, keyed by name and unit. moveMaterial adds signed deltas, so the amount
 * may go negative as a shortfall, and averageAfter moves avgPrice.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "material_stock")
data class MaterialStock(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val unit: String,
    val amount: Double,
    val avgPrice: Double = 0.0,
    val minLevel: Double = 0.0,
    val updatedAt: Long,
)
