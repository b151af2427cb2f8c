/*
 * Declares suspend writes and lookups, plus Flow-returning observers, for finished stock and its
 * sales. Stock is found either by name and size or by Long id. addReturnedQty takes a Uuid id and
 * returns an Int.
 */
package com.brarirex.data.dao

import com.brarirex.data.entities.FinishedSale
import com.brarirex.data.entities.FinishedStock
import kotlin.uuid.Uuid
import kotlinx.coroutines.flow.Flow

/** The `finished_stock` and `finished_sales` tables. */
interface FinishedStockDao {
    suspend fun upsert(stock: FinishedStock)
    suspend fun insertSale(sale: FinishedSale)
    fun observeAvailable(): Flow<List<FinishedStock>>
    fun observeAll(): Flow<List<FinishedStock>>
    suspend fun find(name: String, size: String): FinishedStock?
    suspend fun findById(id: Long): FinishedStock?
    fun observeSales(): Flow<List<FinishedSale>>
    suspend fun salesByCode(code: String): List<FinishedSale>
    suspend fun rename(id: Long, name: String, size: String, at: Long)
    suspend fun addReturnedQty(id: Uuid, qty: Int): Int
}
