/*
 * One inspection of an order in review. recordQc stores the result as PASS or FAIL, and only a
 * failure requires a problem text.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlin.uuid.Uuid

@Entity(tableName = "qc_records")
data class QcRecord(
    @PrimaryKey val id: Uuid = Uuid.random(),
    val orderId: String,
    val orderCode: String,
    val inspector: String,
    val result: String,
    val problem: String,
    val note: String,
    val tailor: String = "",
    val createdAt: Long,
)
