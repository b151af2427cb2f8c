package com.brarirex.ui.vm

import com.brarirex.data.entities.PurchaseInvoice
import com.brarirex.data.entities.PurchaseItem
import com.brarirex.data.repo.Repo
import kotlin.math.roundToLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Purchase invoices: the draft being written, and those booked with their items. */
class ProcurementViewModel(repo: Repo) : RepoViewModel(repo) {
    val invoices: StateFlow<List<PurchaseInvoice>> = repo.observePurchases().state(emptyList())
    val items: StateFlow<List<PurchaseItem>> = repo.observePurchaseItems().state(emptyList())
    private val _draft = MutableStateFlow<List<PurchaseItem>>(emptyList())
    val draft: StateFlow<List<PurchaseItem>> = _draft.asStateFlow()

    /** Adds an item to the draft; a missing name or an empty or zero quantity or price is refused. */
    fun addItem(name: String, unit: String, qtyText: String, priceText: String): Boolean {
        val qty = qtyText.typedDouble()
        val price = priceText.typedLong()
        if (name.isBlank() || qty <= 0 || price <= 0) {
            message.value = "نام، مقدار و بهای قلم را بنویسید؛ خالی یا صفر پذیرفته نیست."
            return false
        }
        _draft.value += PurchaseItem(invoiceId = "", name = name.trim(), unit = unit.trim(), qty = qty, unitPrice = price, total = (qty * price).roundToLong())
        message.value = null
        return true
    }

    fun removeItem(item: PurchaseItem) { _draft.value -= item }

    /** Books the draft as an invoice of [supplier], paid from [paySource]; the draft empties when it is booked. */
    fun save(supplier: String, paySource: String) = act(onDone = { _draft.value = emptyList(); message.value = "فاکتورِ خرید ثبت شد." }) {
        repo.buy(supplier, paySource, _draft.value)
    }
}
