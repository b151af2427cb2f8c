/*
 * A customer_payments row: a Long amount with a source text for an order id held as a String; an
 * id of 0 gets a generated key.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "customer_payments")
data class CustomerPayment(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val orderId: String,
    val customerName: String,
    val amount: Long,
    val source: String,
    val note: String,
    val createdAt: Long,
)
