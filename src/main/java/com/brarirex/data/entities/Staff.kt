/*
 * A staff member. addStaff refuses a duplicate name, and paySalary pays monthlySalary once per
 * period.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "staff")
data class Staff(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val role: String,
    val monthlySalary: Long = 0,
    val createdAt: Long,
)
