/*
 * A purchase invoice. buy numbers it P-(count + 1) and totals its items, and returnPurchase
 * refunds into its paySource.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlin.uuid.Uuid

@Entity(tableName = "purchase_invoices")
data class PurchaseInvoice(
    @PrimaryKey val id: Uuid = Uuid.random(),
    val code: String,
    val supplier: String,
    val note: String,
    val total: Long,
    val paySource: String,
    val createdAt: Long,
)
