package com.brarirex.data.dao

import com.brarirex.data.entities.SewingAssignment

/** The `sewing_assignments` table: pieces given to one tailor at a wage per piece. */
interface SewingAssignmentDao {
    suspend fun insert(assignment: SewingAssignment): Long
    suspend fun update(assignment: SewingAssignment)
    suspend fun getById(id: Long): SewingAssignment?
    suspend fun openList(): List<SewingAssignment>
}
