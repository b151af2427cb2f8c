package com.brarirex.data.dao

import com.brarirex.data.entities.AuditLog
import kotlinx.coroutines.flow.Flow

/** The `audit_log` table: who did what, when. */
interface AuditDao {
    suspend fun insert(entry: AuditLog)
    fun observeRecent(): Flow<List<AuditLog>>
}
