/*
 * A supplier ledger row. buy writes one PURCHASE row and one PAYMENT row of the invoice total, and
 * returnPurchase writes a RETURN row.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlin.uuid.Uuid

@Entity(tableName = "supplier_ledger")
data class SupplierLedger(
    @PrimaryKey val id: Uuid = Uuid.random(),
    val supplier: String,
    val amount: Long,
    val type: String,
    val note: String,
    val createdAt: Long,
)
