/*
 * A customers row; an id of 0 gets a generated key, phone may be null, and address defaults to
 * empty.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "customers")
data class Customer(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val phone: String? = null,
    val address: String = "",
)
