package com.brarirex.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarirex.data.entities.PurchaseInvoice
import com.brarirex.data.entities.PurchaseItem
import com.brarirex.data.repo.Repo
import kotlin.math.roundToLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Purchase invoices: the draft being written, and those booked with their items. */
class ProcurementViewModel(private val repo: Repo) : ViewModel() {
    val invoices: StateFlow<List<PurchaseInvoice>> =
        repo.observePurchases().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val items: StateFlow<List<PurchaseItem>> =
        repo.observePurchaseItems().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    private val _draft = MutableStateFlow<List<PurchaseItem>>(emptyList())
    val draft: StateFlow<List<PurchaseItem>> = _draft.asStateFlow()
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /** Adds an item to the draft; a missing name or an empty or zero quantity or price is refused. */
    fun addItem(name: String, unit: String, qtyText: String, priceText: String): Boolean {
        val qty = stockNumber(qtyText) ?: 0.0
        val price = stockNumber(priceText)?.roundToLong() ?: 0
        if (name.isBlank() || qty <= 0 || price <= 0) {
            _message.value = "نام، مقدار و بهای قلم را بنویسید؛ خالی یا صفر پذیرفته نیست."
            return false
        }
        _draft.value += PurchaseItem(invoiceId = "", name = name.trim(), unit = unit.trim(), qty = qty, unitPrice = price, total = (qty * price).roundToLong())
        _message.value = null
        return true
    }

    fun removeItem(item: PurchaseItem) { _draft.value -= item }

    /** Books the draft as an invoice of [supplier], paid from [paySource]; the draft empties when it is booked. */
    fun save(supplier: String, paySource: String) {
        viewModelScope.launch {
            val refused = repo.buy(supplier, paySource, _draft.value)
            if (refused == null) _draft.value = emptyList()
            _message.value = refused ?: "فاکتورِ خرید ثبت شد."
        }
    }
}
