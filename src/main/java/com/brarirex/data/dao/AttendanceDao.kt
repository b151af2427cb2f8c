/*
 * Declares shift writes and two per-employee lookups; insert returns the row id, and each lookup
 * returns null when nothing matches.
 */
package com.brarirex.data.dao

import com.brarirex.data.entities.AttendanceRecord

/** The `attendance` table: one row per shift. */
interface AttendanceDao {
    suspend fun insert(record: AttendanceRecord): Long
    suspend fun update(record: AttendanceRecord)
    suspend fun findOpen(employee: String): AttendanceRecord?
    suspend fun findLast(employee: String): AttendanceRecord?
}
