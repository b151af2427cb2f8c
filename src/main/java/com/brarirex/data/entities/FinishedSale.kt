/*
 * Stores one line of a finished-goods sale invoice. sellFinished gives every line of one invoice
 * the same code, and returnFinished refunds (total − discount) × returned ÷ qty, for example (1000
 * − 100) × 2 ÷ 4 = 450.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlin.uuid.Uuid

@Entity(tableName = "finished_sales")
data class FinishedSale(
    @PrimaryKey val id: Uuid = Uuid.random(),
    val code: String,
    val productName: String,
    val size: String,
    val qty: Int,
    val unitPrice: Long,
    val total: Long,
    val cost: Long,
    val customerName: String,
    val discount: Long = 0,
    val returnedQty: Int = 0,
    val createdAt: Long,
)
