/*
 * A paired device keyed by deviceId. addLanDevice inserts it, and touchLanDevice reports its
 * latest sighting. The nullable lastSeenAt and revokedAt fields stay null until set.
 */
package com.brarirex.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "lan_devices")
data class LanDevice(
    @PrimaryKey val deviceId: String,
    val name: String,
    val platform: String = "",
    val role: String,
    val personLabel: String = "",
    val keyB64: String,
    val createdAt: Long,
    val lastSeenAt: Long? = null,
    val lastIp: String = "",
    val appVersion: String = "",
    val revokedAt: Long? = null,
)
