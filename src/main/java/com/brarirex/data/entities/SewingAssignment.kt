/*
 * Pieces of an order given to one tailor. The status starts as SEWING; complete sets DONE and
 * doneAt and books a wage of qty × unitWage, for example 10 × 50 = 500.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarirex.util.nowMillis

@Entity(tableName = "sewing_assignments")
data class SewingAssignment(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val orderId: String,
    val orderCode: String,
    val tailorLabel: String,
    val qty: Int,
    val unitWage: Long,
    val status: String = "SEWING",
    val createdAt: Long = nowMillis(),
    val doneAt: Long? = null,
    val quality: String = "",
)
