/*
 * A row keyed by clientKey for a device, with type, status and result; resetOperationalData does
 * not clear this table.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "lan_commands")
data class LanCommand(
    @PrimaryKey val clientKey: String,
    val deviceId: String,
    val type: String,
    val status: String,
    val result: String = "",
    val at: Long,
)
