/*
 * Holds one garment design title; resetOperationalData does not clear this table.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "GarmentDesign")
data class GarmentDesign(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
)
