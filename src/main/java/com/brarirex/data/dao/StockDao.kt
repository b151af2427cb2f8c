/*
 * Declares stock access over four tables: Flows of materials, movements, invoices and purchase
 * items, one lookup of a material by name and unit, inserts, and a material upsert.
 */
package com.brarirex.data.dao

import com.brarirex.data.entities.MaterialStock
import com.brarirex.data.entities.PurchaseInvoice
import com.brarirex.data.entities.PurchaseItem
import com.brarirex.data.entities.StockMovement
import kotlinx.coroutines.flow.Flow

/** The `material_stock`, `stock_movements`, `purchase_invoices` and `purchase_items` tables. */
interface StockDao {
    fun observeMaterials(): Flow<List<MaterialStock>>
    fun observeMovements(): Flow<List<StockMovement>>
    fun observeInvoices(): Flow<List<PurchaseInvoice>>
    fun observeItems(): Flow<List<PurchaseItem>>
    /**
     * Returns null when no material matches both name and unit.
     */
    suspend fun findMaterial(name: String, unit: String): MaterialStock?
    suspend fun upsertMaterial(material: MaterialStock)
    suspend fun insertMovement(movement: StockMovement)
    suspend fun insertInvoice(invoice: PurchaseInvoice)
    suspend fun insertItem(item: PurchaseItem)
}
