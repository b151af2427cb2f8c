/*
 * A customer_installments row with a Long amount, due date and creation time; note defaults to
 * empty and an id of 0 gets a generated key.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "customer_installments")
data class CustomerInstallment(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val customerName: String,
    val amount: Long,
    val dueDate: Long,
    val note: String = "",
    val createdAt: Long,
)
