/*
 * A fabric line of an order, keyed by the order's Uuid text. createOrder adds the first line with
 * price 0 and source NEW.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "order_fabrics")
data class OrderFabric(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val orderId: String,
    val fabricType: String,
    val fabricColor: String,
    val fabricUnit: String,
    val amount: Double,
    val price: Long,
    val source: String,
)
