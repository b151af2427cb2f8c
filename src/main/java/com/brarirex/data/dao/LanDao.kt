/*
 * Declares storage for LAN devices, commands and the hub. Devices are fetched by String id and
 * commands by String key. hub() takes no key and may return null, and the hub can also be observed
 * as a nullable Flow. touch takes a device id with a Long time, an ip and a version.
 */
package com.brarirex.data.dao

import com.brarirex.data.entities.LanCommand
import com.brarirex.data.entities.LanDevice
import com.brarirex.data.entities.LanHubRow
import kotlinx.coroutines.flow.Flow

/** The `lan_devices`, `lan_commands` and `lan_hub` tables. */
interface LanDao {
    suspend fun insertDevice(d: LanDevice)
    suspend fun insertCommand(c: LanCommand)
    suspend fun insertHub(h: LanHubRow): Long
    suspend fun updateDevice(d: LanDevice)
    suspend fun updateHub(h: LanHubRow)
    fun observeDevices(): Flow<List<LanDevice>>
    suspend fun device(id: String): LanDevice?
    suspend fun command(key: String): LanCommand?
    suspend fun hub(): LanHubRow?
    fun observeHub(): Flow<LanHubRow?>
    suspend fun touch(id: String, at: Long, ip: String, version: String)
}
