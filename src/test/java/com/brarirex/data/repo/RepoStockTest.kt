/*
 * Checks material and finished-goods stock in the repository. This covers purchases and purchase
 * returns with their moving average price, material and finished sales that may or may not push
 * stock below zero, and returns of finished sales. The money side is checked through the
 * transaction list and the supplier ledger, summed by type. The helpers build a purchase line
 * whose total is qty × price and read the single cotton material. They also build a one-line shirt
 * sale whose total and cost are left at zero for the repository to fill.
 */
package com.brarirex.data.repo

import com.brarirex.data.LedgerTest
import com.brarirex.data.entities.FinishedSale
import com.brarirex.data.entities.PurchaseItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class RepoStockTest : LedgerTest() {
    private fun item(qty: Double, price: Long) =
        PurchaseItem(invoiceId = "", name = "کتان", unit = "متر", qty = qty, unitPrice = price, total = (qty * price).toLong())

    private suspend fun cotton() = repo.observeMaterials().first().single { it.name == "کتان" }

    private fun shirts(qty: Int) = listOf(
        FinishedSale(code = "", productName = "پیراهن", size = "L", qty = qty, unitPrice = 1_000, total = 0, cost = 0, customerName = "نقد", createdAt = 0),
    )

    @Test
    fun averageAndShortfallRules() {
        // Ten units at 100 plus minus ten at 200 leaves zero in stock; the average stays at 100.
        assertEquals(100.0, repo.averageAfter(10.0, 100.0, -10.0, 200.0), "emptying the stock keeps the average")
        // Taking exactly what is on hand is no shortfall.
        assertNull(repo.shortfall("کتان", 1.0, 1.0, allowNegative = false))
    }

    @Test
    fun aPurchaseRaisesStockAndAverageAndAReturnReversesItsPart() = runBlocking {
        // Both calls are refused before anything is written, since later totals count only the two
        // accepted purchases.
        assertNotNull(repo.buy("امید", "BANK", listOf(item(0.0, 100))), "a zero quantity is refused")
        assertNotNull(repo.buy(" ", "BANK", listOf(item(1.0, 100))), "a supplier is needed")
        // Ten at 100 and ten at 200 give 20 units at (1,000 + 2,000) / 20 = 150.
        assertNull(repo.buy("امید", "BANK", listOf(item(10.0, 100))))
        assertNull(repo.buy("امید", "WALLET", listOf(item(10.0, 200))))
        assertEquals(20.0 to 150.0, cotton().let { it.amount to it.avgPrice })

        // P-2 is the second invoice, the one bought at 200.
        val invoice = repo.observePurchases().first().single { it.code == "P-2" }
        val bought = repo.observePurchaseItems().first().single { it.invoiceId == invoice.id.toString() }
        // Returning 4 of that line leaves 16 units at (3,000 − 4 × 200) / 16 = 2,200 / 16 = 137.5.
        assertNull(repo.returnPurchase(invoice, bought, 4.0, "مالک", "ADMIN"))
        assertEquals(16.0 to 137.5, cotton().let { it.amount to it.avgPrice })
        // 4 + 7 would exceed the 10 on that line, so the call is refused and stock stays at 16.
        assertNotNull(repo.returnPurchase(invoice, bought, 7.0, "مالک", "ADMIN"), "no more than was bought goes back")
        assertEquals(16.0, cotton().amount)

        val money = repo.observeTx().first().map { Triple(it.type, it.source, it.amount) }.toSet()
        // Each purchase is an EXPENSE from its own source; the return brings 4 × 200 = 800 back as
        // INCOME into WALLET.
        assertEquals(setOf(Triple("EXPENSE", "BANK", 1_000L), Triple("EXPENSE", "WALLET", 2_000L), Triple("INCOME", "WALLET", 800L)), money)
        // Supplier entries summed per type: 3,000 purchased and 3,000 paid, since each purchase
        // was paid in full, plus the 800 returned.
        val supplier = db.supplierDao().observeAll().first().groupBy({ it.type }, { it.amount }).mapValues { it.value.sum() }
        assertEquals(mapOf("PURCHASE" to 3_000L, "PAYMENT" to 3_000L, "RETURN" to 800L), supplier)
    }

    @Test
    fun aSaleBeyondStockIsRefusedUnlessThePolicyAllowsAShortfall() = runBlocking {
        repo.buy("امید", "BANK", listOf(item(2.0, 100)))
        // A zero quantity is refused.
        assertNotNull(repo.sellMaterial(cotton(), 0.0, 50, allowNegative = false))
        // Selling 3 against 2 in stock is allowed with `allowNegative` and leaves −1.
        assertNull(repo.sellMaterial(cotton(), 3.0, 50, allowNegative = true))
        assertEquals(-1.0, cotton().amount)

        assertNull(repo.addFinished("پیراهن", "L", 2, 700))
        // Three shirts against two in stock, with no shortfall allowed and nothing received, is
        // refused.
        assertNotNull(repo.sellFinished(shirts(3), 0, allowNegative = false))
        assertNull(repo.sellFinished(shirts(3), 3_000, allowNegative = true))
        val sale = repo.observeFinishedSales().first().single()
        // The total is 3 × 1,000 = 3,000 and the cost 3 × 700 = 2,100 at the average cost;
        // finished sale codes begin at S-1.
        assertEquals(Triple("S-1", 3_000L, 2_100L), Triple(sale.code, sale.total, sale.cost))
        assertEquals(-1, repo.observeFinishedStock().first().single().qty)
        // The next entry after a shortfall sets the average to its own cost.
        assertNull(repo.addFinished("پیراهن", "L", 5, 900))
        // −1 + 5 = 4 units.
        assertEquals(4 to 900L, repo.observeFinishedStock().first().single().let { it.qty to it.avgCost })
    }

    @Test
    fun aFinishedSaleReturnsNoMoreThanIsLeftAndBringsBackStockAndMoney() = runBlocking {
        assertNull(repo.addFinished("پیراهن", "L", 3, 700))
        // 3,001 exceeds the 3 × 1,000 = 3,000 total.
        assertNotNull(repo.sellFinished(shirts(3), 3_001, allowNegative = false), "no more than the total is received")
        assertNull(repo.sellFinished(shirts(3), 2_700, allowNegative = false))
        val sale = repo.observeFinishedSales().first().single()
        // Two of three come back; a second return of two exceeds the single one left.
        assertNull(repo.returnFinished(sale, 2))
        assertNotNull(repo.returnFinished(sale, 2), "only one is left to come back")
        assertEquals(2, repo.observeFinishedSales().first().single().returnedQty)
        // 3 − 3 + 2 = 2 in stock, at the unchanged 700 average.
        assertEquals(2 to 700L, repo.observeFinishedStock().first().single().let { it.qty to it.avgCost })
        // The refund is 2 × 900 = 1,800, where 900 is the received 2,700 spread over 3 shirts, not
        // the 1,000 list price.
        assertEquals(setOf("INCOME" to 2_700L, "EXPENSE" to 1_800L), repo.observeTx().first().map { it.type to it.amount }.toSet())
    }
}
