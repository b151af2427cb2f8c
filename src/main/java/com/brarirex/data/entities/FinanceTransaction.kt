/*
 * Stores one money row: bookMoney writes INCOME or EXPENSE rows for WALLET or BANK, and balanceOf
 * nets them per source.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlin.uuid.Uuid

@Entity(tableName = "finance_transactions")
data class FinanceTransaction(
    @PrimaryKey val id: Uuid = Uuid.random(),
    val orderId: String?,
    val type: String,
    val source: String,
    val amount: Long,
    val note: String,
    val category: String = "",
    val createdAt: Long,
)
