package com.brarirex.ui.vm

import com.brarirex.data.entities.FinishedSale
import com.brarirex.data.entities.FinishedStock
import com.brarirex.data.repo.Repo
import kotlinx.coroutines.flow.StateFlow

/** The finished-products warehouse and the sales made from it. */
class FinishedSaleViewModel(repo: Repo) : RepoViewModel(repo) {
    val stock: StateFlow<List<FinishedStock>> = repo.observeFinishedStock().state(emptyList())
    val sales: StateFlow<List<FinishedSale>> = repo.observeFinishedSales().state(emptyList())

    /** Brings finished products into stock at a unit cost. */
    fun addStock(name: String, size: String, qtyText: String, costText: String) = act(onDone = { message.value = "به انبار آمد." }) {
        repo.addFinished(name, size, qtyText.typedInt(), costText.typedLong())
    }

    /** Takes [qtyText] of sale line [sale] back into stock, refunded from the wallet. */
    fun returnSale(sale: FinishedSale, qtyText: String, onDone: () -> Unit) = act(onDone = { onDone(); message.value = "برگشت ثبت شد." }) {
        repo.returnFinished(sale, qtyText.typedInt())
    }
}
