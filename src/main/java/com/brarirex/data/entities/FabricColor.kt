/*
 * A fabric_colors row with a title and an optional hex string that is null by default.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "fabric_colors")
data class FabricColor(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val hex: String? = null,
)
