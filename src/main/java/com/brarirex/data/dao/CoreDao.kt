/*
 * The observe methods return Flows that keep emitting as their tables change, while the two
 * suspend methods each run once: an open-shift count and a break-time upsert.
 */
package com.brarirex.data.dao

import com.brarirex.data.entities.AttendanceRecord
import com.brarirex.data.entities.BreakTime
import com.brarirex.data.entities.Customer
import com.brarirex.data.entities.FinanceTransaction
import kotlinx.coroutines.flow.Flow

/** The reads and writes of [com.brarirex.data.repo.Repo]'s core that the other DAOs lack. */
interface CoreDao {
    fun observeAttendanceSince(since: Long): Flow<List<AttendanceRecord>>

    suspend fun countInside(): Int

    fun observeBreakTimes(): Flow<List<BreakTime>>

    suspend fun upsertBreakTime(breakTime: BreakTime)

    fun observeCustomers(): Flow<List<Customer>>

    fun observeTx(): Flow<List<FinanceTransaction>>
}
