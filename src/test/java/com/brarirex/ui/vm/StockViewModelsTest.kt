/*
 * Checks the stock screens' view models: purchase drafts booked into materials, warehouse sales
 * limited by stock, finished-product invoices, minimum levels and purchase returns. buyCotton
 * stocks 10 metres at 100 each. cottonAmount waits until some material holds an exact amount.
 */
package com.brarirex.ui.vm

import com.brarirex.data.LedgerTest
import com.brarirex.data.entities.PurchaseItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StockViewModelsTest : LedgerTest() {
    /**
     * Compares Doubles exactly, which works for 12.5, 6.0 and 7.0 because they are exact in
     * binary.
     */
    private suspend fun cottonAmount(amount: Double) = repo.observeMaterials().await { l -> l.any { it.amount == amount } }

    private suspend fun buyCotton() {
        repo.buy("امید", "BANK", listOf(PurchaseItem(invoiceId = "", name = "کتان", unit = "متر", qty = 10.0, unitPrice = 100, total = 1_000)))
    }

    @Test
    fun procurementBooksItsDraftIntoStock() = runBlocking {
        val vm = ProcurementViewModel(repo).kept()
        assertFalse(vm.addItem("کتان", "متر", "", "100"), "an empty quantity is refused")
        assertFalse(vm.addItem("کتان", "متر", "۰", "100"), "a zero quantity is refused")
        assertTrue(vm.addItem("کتان", "متر", "۱۲٫۵", "۱۰۰"))
        vm.save("امید", "BANK")
        cottonAmount(12.5)
        vm.draft.await { it.isEmpty() }
        assertEquals(1_250L, vm.invoices.await { it.isNotEmpty() }.single().total)
    }

    @Test
    fun aSaleFromTheWarehouseLowersItsStockAndIsRefusedBeyondIt() = runBlocking {
        buyCotton()
        val vm = WarehouseViewModel(repo).kept()
        val cotton = vm.materials.await { it.isNotEmpty() }.single()
        vm.sell(cotton, "4", "150")
        cottonAmount(6.0)
        vm.message.await { it == "فروش ثبت شد." }
        vm.sell(cotton, "7", "150")
        vm.message.await { it?.contains("کافی نیست") == true }
        assertEquals(6.0, repo.observeMaterials().first().single().amount)
    }

    @Test
    fun finishedProductsPickedForTheOpenInvoiceAreBookedWhenItIsSaved() = runBlocking {
        val finished = FinishedSaleViewModel(repo).kept()
        finished.addStock("پیراهن", "L", "3", "700")
        val shirt = finished.stock.await { it.isNotEmpty() }.single()
        val sale = NewSaleViewModel(repo).kept()
        assertEquals(1, sale.ui.value.lines.size)
        sale.addItem(shirt)
        sale.addItem(shirt)
        sale.itemCount.await { it == 2 }
        sale.setLine(0, sale.ui.value.lines[0].copy(priceText = "1000"))
        sale.setReceived("۱۷۰۰")
        sale.save()
        sale.message.await { it == "فاکتور ثبت شد." }
        // After saving, the invoice resets to a single blank line.
        assertEquals(listOf(SaleLine()), sale.ui.value.lines)
        assertEquals(2_000L to 300L, repo.observeFinishedSales().first().single().let { it.total to it.discount })
        assertEquals(1, repo.observeFinishedStock().first().single().qty)
        assertEquals(1_700L, repo.observeTx().first().single().amount)
        assertEquals(1_700L, db.journalDao().observeAccountBalances().first().single { it.account == "صندوق" }.debit)
    }

    @Test
    fun thePlanListsWhatIsBelowItsMinimumAndAReturnReversesItsPart() = runBlocking {
        buyCotton()
        val plan = PurchasePlanViewModel(repo).kept()
        val cotton = plan.materials.await { it.isNotEmpty() }.single()
        plan.setMinimum(cotton, "", "مالک", UserRole.ADMIN)
        assertEquals("حداقل را بنویسید.", plan.message.value)
        plan.setMinimum(cotton, "15", "مالک", UserRole.ADMIN)
        assertEquals(15.0, plan.below.await { it.isNotEmpty() }.single().minLevel)

        val returns = PurchaseReturnViewModel(repo).kept()
        val invoice = returns.invoices.await { it.isNotEmpty() }.single()
        val item = returns.items.await { it.isNotEmpty() }.single()
        returns.returnItem(invoice, item, "0", "مالک", UserRole.ADMIN)
        // Waits for any message other than the success text.
        returns.message.await { it != null && it != "برگشت ثبت شد." }
        returns.returnItem(invoice, item, "3", "مالک", UserRole.ADMIN)
        cottonAmount(7.0)
        assertTrue(db.auditDao().observeRecent().first().any { it.action == "برگشتِ خرید" })
    }
}
