/*
 * One stage change of an order. createOrder logs it with an empty fromStatus, and moveStage and
 * returnSale log each later move.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "order_stage_logs")
data class OrderStageLog(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val orderId: String,
    val orderCode: String,
    val fromStatus: String,
    val toStatus: String,
    val at: Long,
    val user: String = "",
    val role: String = "",
)
