package com.brarirex.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarirex.data.entities.PurchaseInvoice
import com.brarirex.data.entities.PurchaseItem
import com.brarirex.data.repo.Repo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Returns of purchased items to their supplier. */
class PurchaseReturnViewModel(private val repo: Repo) : ViewModel() {
    val invoices: StateFlow<List<PurchaseInvoice>> =
        repo.observePurchases().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    val items: StateFlow<List<PurchaseItem>> =
        repo.observePurchaseItems().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /** Returns [qtyText] of [item] of [invoice]; the stock, the supplier and the money reverse that part. */
    fun returnItem(invoice: PurchaseInvoice, item: PurchaseItem, qtyText: String, by: String, role: UserRole) {
        viewModelScope.launch {
            _message.value = repo.returnPurchase(invoice, item, stockNumber(qtyText) ?: 0.0, by, role.name) ?: "برگشت ثبت شد."
        }
    }
}
