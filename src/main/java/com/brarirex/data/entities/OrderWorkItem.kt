/*
 * A work cost on an order. createOrder stores the chosen cost's price × the order's qty, for
 * example 50 × 10 = 500.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "order_work_items")
data class OrderWorkItem(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val orderId: String,
    val title: String,
    val price: Long,
)
