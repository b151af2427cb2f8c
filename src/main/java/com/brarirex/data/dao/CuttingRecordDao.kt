/*
 * Declares one insert and two observed reads: an order's cutting records and the cutters.
 */
package com.brarirex.data.dao

import com.brarirex.data.entities.CuttingRecord
import kotlinx.coroutines.flow.Flow

/** The `cutting_records` table. */
interface CuttingRecordDao {
    suspend fun insert(record: CuttingRecord)
    fun observeForOrder(orderId: String): Flow<List<CuttingRecord>>
    fun observeCutters(): Flow<List<String>>
}
