/*
 * A wage earned by a finished assignment. complete stores qty × unitWage as unsettled, and
 * settleWages pays all of a tailor's pending wages as one expense.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tailor_wages")
data class TailorWage(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val orderId: String,
    val orderCode: String,
    val tailorLabel: String,
    val amount: Long,
    val assignmentId: Long = 0,
    val settled: Boolean,
    val settledAt: Long? = null,
    val createdAt: Long,
)
