/*
 * Declares inserts into qc_records and Flows of records, either every row or those matching one
 * order id.
 */
package com.brarirex.data.dao

import com.brarirex.data.entities.QcRecord
import kotlinx.coroutines.flow.Flow

/** The `qc_records` table. */
interface QcRecordDao {
    suspend fun insert(record: QcRecord)
    fun observeForOrder(orderId: String): Flow<List<QcRecord>>
    fun observeAll(): Flow<List<QcRecord>>
}
