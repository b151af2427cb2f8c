/*
 * Declares the order table's access: suspend writes and one-shot lookups, plus queries returning
 * Flows of order lists, of a single order, or of per-title totals as DesignProduction rows.
 */
package com.brarirex.data.dao

import com.brarirex.data.entities.Order
import kotlin.uuid.Uuid
import kotlinx.coroutines.flow.Flow

/** Pieces ordered per design title. */
data class DesignProduction(val title: String, val total: Int)

/** The `orders` table. */
interface OrderDao {
    suspend fun insert(order: Order)
    suspend fun delete(order: Order)
    suspend fun update(order: Order)
    fun observeAll(): Flow<List<Order>>
    fun observeByStatus(status: String): Flow<List<Order>>
    fun observeDesignProduction(): Flow<List<DesignProduction>>
    suspend fun getById(id: Uuid): Order?
    fun observeById(id: Uuid): Flow<Order?>
    suspend fun countCreatedSince(since: Long): Int
    suspend fun deleteAll()
}
