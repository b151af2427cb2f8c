package com.brarirex.ui.vm

import com.brarirex.data.entities.PurchaseInvoice
import com.brarirex.data.entities.PurchaseItem
import com.brarirex.data.repo.Repo
import kotlinx.coroutines.flow.StateFlow

/** Returns of purchased items to their supplier. */
class PurchaseReturnViewModel(repo: Repo) : RepoViewModel(repo) {
    val invoices: StateFlow<List<PurchaseInvoice>> = repo.observePurchases().state(emptyList())
    val items: StateFlow<List<PurchaseItem>> = repo.observePurchaseItems().state(emptyList())

    /** Returns [qtyText] of [item] of [invoice]; the stock, the supplier and the money reverse that part. */
    fun returnItem(invoice: PurchaseInvoice, item: PurchaseItem, qtyText: String, by: String, role: UserRole) =
        act(onDone = { message.value = "برگشت ثبت شد." }) {
            repo.returnPurchase(invoice, item, qtyText.typedDouble(), by, role.name)
        }
}
