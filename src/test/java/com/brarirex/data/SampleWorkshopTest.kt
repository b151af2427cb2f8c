/*
 * Builds the sample workshop on a fresh ledger and checks that it fills the operating tables with
 * six orders and no sync requests. It also checks that the journal's cash box and bank agree with
 * the wallet and bank rows. After resetOperationalData, the operating tables are empty and the
 * master tables keep their rows. A second build then restores six orders while the customer count
 * stays at four.
 */
package com.brarirex.data

import androidx.room.useReaderConnection
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SampleWorkshopTest : LedgerTest() {
    /**
     * Counts rows with raw SQL on a reader connection. The backticks quote the name, including the
     * mixed-case WorkCost.
     */
    private suspend fun count(table: String): Long =
        db.useReaderConnection { c -> c.usePrepared("SELECT COUNT(*) FROM `$table`") { it.step(); it.getLong(0) } }

    @Test
    fun fillsTheTablesAndAResetClearsOnlyTheOperatingData() = runBlocking {
        SampleWorkshop.create(repo)
        val filled = listOf("orders", "order_stage_logs", "customers", "customer_payments", "material_stock",
            "stock_movements", "finished_stock", "finished_sales", "finance_transactions", "tailor_wages", "tailors")
        for (t in filled) assertTrue(count(t) > 0, t)
        assertEquals(6, repo.observeAllOrders().first().size)
        assertEquals(0L, count("sync_requests"))
        // The journal's cash box and bank hold what the wallet and the bank rows hold.
        val txs = repo.observeTx().first()
        val journal = repo.db.journalDao().observeAccountBalances().first().associate { it.account to it.debit - it.credit }
        // Each journal balance is debit minus credit for that account, compared with balanceOf
        // over the transactions of the matching source.
        for ((source, account) in listOf("WALLET" to "صندوق", "BANK" to "بانک")) assertEquals(repo.balanceOf(txs, source), journal[account], source)

        assertTrue(repo.resetOperationalData() > 0)
        for (t in listOf("orders", "finance_transactions", "attendance", "material_stock")) assertEquals(0L, count(t), t)
        for (t in listOf("customers", "customer_measurements", "tailors", "WorkCost", "break_times")) assertTrue(count(t) > 0, t)
        // A second sample after the reset skips the master data already there and fills the rest again.
        SampleWorkshop.create(repo)
        assertEquals(6, repo.observeAllOrders().first().size)
        // Still four, so the second build reused the kept customers rather than adding them again.
        assertEquals(4, repo.observeCustomers().first().size)
    }
}
