/*
 * A purchase line. buy sets invoiceId to the invoice's Uuid text, and returnPurchase caps all
 * returns of the line at its qty.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "purchase_items")
data class PurchaseItem(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val invoiceId: String,
    val name: String,
    val unit: String,
    val qty: Double,
    val unitPrice: Long,
    val total: Long,
    val perPack: Int = 0,
)
