/*
 * Stores one inspector by code and name; resetOperationalData leaves this table untouched.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "inspectors")
data class Inspector(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val code: String,
    val name: String,
    val phone: String? = null,
)
