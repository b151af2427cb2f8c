/*
 * A monthly expense. postRecurring books it once dayOfMonth (1 to 29) is reached and lastPostedYm,
 * year × 100 + month, is below the current month.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "recurring_expenses")
data class RecurringExpense(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val amount: Long,
    val dayOfMonth: Int,
    val source: String,
    val category: String = "",
    val enabled: Boolean = true,
    val lastPostedYm: Int = 0,
    val createdAt: Long,
)
