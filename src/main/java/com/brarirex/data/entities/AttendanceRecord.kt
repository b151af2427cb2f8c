/*
 * A Room row in attendance: an id of 0 gets a generated key, checkOut defaults to null, and
 * createdAt defaults to nowMillis().
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarirex.util.nowMillis

@Entity(tableName = "attendance")
data class AttendanceRecord(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val employee: String,
    val checkIn: Long,
    val checkOut: Long? = null,
    val createdAt: Long = nowMillis(),
)
