/*
 * A fabric_types row with a title; season defaults to empty and an id of 0 gets a generated key.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "fabric_types")
data class FabricType(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val season: String = "",
)
