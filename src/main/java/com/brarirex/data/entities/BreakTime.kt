/*
 * A break_times row with a title, hour and minute; enabled defaults to true and createdAt to
 * nowMillis() at construction.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarirex.util.nowMillis

@Entity(tableName = "break_times")
data class BreakTime(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val hour: Int,
    val minute: Int,
    val enabled: Boolean = true,
    val createdAt: Long = nowMillis(),
)
