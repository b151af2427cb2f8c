/*
 * A single-row table: the id defaults to 1, so the hub's identity lives in that one row, which
 * hubRow reads.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "lan_hub")
data class LanHubRow(
    @PrimaryKey val id: Int = 1,
    val hubId: String,
    val hubName: String = "",
    val machine: String = "",
    val legacyV1: String = "AUTO",
    val lastV1At: Long? = null,
    val createdAt: Long,
)
