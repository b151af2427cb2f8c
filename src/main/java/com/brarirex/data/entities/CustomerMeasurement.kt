/*
 * A customer_measurements row that pairs a label with a text value for one customerId, stamped
 * with updatedAt.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "customer_measurements")
data class CustomerMeasurement(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val customerId: Long,
    val label: String,
    val value: String,
    val updatedAt: Long,
)
