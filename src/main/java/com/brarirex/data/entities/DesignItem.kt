/*
 * A design_items row with a title; code and category default to empty and an id of 0 gets a
 * generated key.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "design_items")
data class DesignItem(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val code: String = "",
    val category: String = "",
)
