/*
 * A photo file name attached to an order by id and code; resetOperationalData deletes these rows.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "order_photos")
data class OrderPhoto(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val orderId: String,
    val orderCode: String,
    val fileName: String,
    val note: String = "",
    val createdAt: Long,
)
