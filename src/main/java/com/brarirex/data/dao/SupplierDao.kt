/*
 * Declares inserts into supplier_ledger and a Flow of all of its rows.
 */
package com.brarirex.data.dao

import com.brarirex.data.entities.SupplierLedger
import kotlinx.coroutines.flow.Flow

/** The `supplier_ledger` table. */
interface SupplierDao {
    suspend fun insert(row: SupplierLedger)
    fun observeAll(): Flow<List<SupplierLedger>>
}
