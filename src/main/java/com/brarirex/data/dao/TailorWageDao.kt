/*
 * Declares tailor_wages inserts, pending wages as a Flow or a one-shot list, a Flow of every wage,
 * and settlement by tailor with a timestamp.
 */
package com.brarirex.data.dao

import com.brarirex.data.entities.TailorWage
import kotlinx.coroutines.flow.Flow

/** The `tailor_wages` table. */
interface TailorWageDao {
    suspend fun insert(wage: TailorWage)
    fun observePending(): Flow<List<TailorWage>>
    suspend fun pendingList(): List<TailorWage>
    fun observeAll(): Flow<List<TailorWage>>
    suspend fun settleForTailor(tailorLabel: String, settledAt: Long)
}
