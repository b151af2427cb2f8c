/*
 * Declares sync_requests access: insert returns a Long, getById and getByClientKey may return
 * null, observeAll and observePending give Flows, and recentFor takes a worker and a limit.
 */
package com.brarirex.data.dao

import com.brarirex.data.entities.SyncRequest
import kotlinx.coroutines.flow.Flow

/** The `sync_requests` table: what the workers' phones asked for. */
interface SyncRequestDao {
    suspend fun insert(row: SyncRequest): Long
    suspend fun update(row: SyncRequest)
    fun observeAll(): Flow<List<SyncRequest>>
    fun observePending(): Flow<List<SyncRequest>>
    suspend fun getById(id: Long): SyncRequest?
    suspend fun getByClientKey(key: String): SyncRequest?
    suspend fun recentFor(worker: String, limit: Int): List<SyncRequest>
    suspend fun all(): List<SyncRequest>
}
