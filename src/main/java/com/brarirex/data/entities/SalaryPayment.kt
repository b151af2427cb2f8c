/*
 * One salary payment. paySalary refuses a second row for the same employee and periodKey, and
 * books each payment as an expense.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "salary_payments")
data class SalaryPayment(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val employee: String,
    val amount: Long,
    val periodKey: String,
    val periodLabel: String,
    val source: String,
    val note: String,
    val at: Long,
)
